/*
 * Holds one token string in a lazily created shared instance, kept in memory only and apart from
 * the token UserManager stores.
 */
package ralvelor.com.healthadviser.usermanager;

public class UserToken {
	String token;
	public static UserToken userToken;

	public static UserToken getInsatance() {
		if (userToken == null) {
			userToken = new UserToken();
		}
		return userToken;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
