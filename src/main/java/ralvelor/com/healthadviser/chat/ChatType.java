/*
 * Holds the two chat-kind codes and the extras key that carries one.
 */
package ralvelor.com.healthadviser.chat;

public class ChatType {
	/**
	 * 健康经理聊天
	 */
	public static final int HEALTH_MANAGER_CHAT = 1 ;
	/**
	 * 我的好友聊天
	 */
	public static final int MYFRIEND_CHAT = 2 ;
	
	public static final String type = "chattype" ;
}
