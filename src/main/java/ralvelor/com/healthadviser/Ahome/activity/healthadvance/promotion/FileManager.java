/*
 * Static helpers that build folders under the external storage root and read or write whole files.
 * Every path getter except getDirectoryPath joins the root with a fixed relative folder and passes
 * the result through getPath, which creates the folder if it is missing before returning it.
 * getCrashCachePath adds a per-user folder named from MD5.getMessageDigest applied to the user id
 * followed by "crash". saveFile writes to a ".tmp" sibling first and renames it over the target,
 * saveCrashFile does that on a new thread, and getStringByFile reads text back.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class FileManager {

	/**
	 * 图片下载目录
	 */
	public static String imageDownPath = "/shenxin365/cache/DownImage/";
	/**
	 * PDF下载目录
	 */
	public static String pdfDownPath = "/shenxin365/cache/DownPDF/" ;
	
	public static String voiceDownPath = "/shenxin365/cache/DownVoice/" ;
	/**
	 * APK更新目录
	 */
	public static String voiceDownNewApk ="/shenxin365/cache/DownAPK/";
	
	/**
	 * 缓存目录
	 */
	public static String cachePath = "/ralvelor365/cache/cache/";
	
	/**
	 * 程序崩溃日志目录
	 */
	public static String crashInfoPaht = "/ralvelor365/cache/log/";

	
	/**
	 * 临时保存文件
	 */
	public static String tempFilePhah ="/ralvelor365/temp" ;
	
	/**
	 * 专门用来保存分享的图片
	 */
	public static String shareFileIamge ="/ralvelor365/cache/share/" ;
	
	/**
	 * 崩溃的缓存文件后缀
	 * */
	public static String crashFileSuffix = ".temp";
	/**
	 * @Title: getDirectoryPath
	 * @Description: 获取外部存储根目录
	 * @return String
	 */
	@SuppressLint("NewApi")
	public static String getDirectoryPath() {
		// Absolute path of the external storage root, without a trailing slash, so the relative
		// folders above start with "/".
		String storageRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		return storageRootPath;
	}

	/**
	 * @Title: getImageDownPath
	 * @Description: 获取下载图片路径
	 * @return String
	 */
	public static String getImageDownPath() {
		// With a root of /storage/emulated/0 this returns
		// /storage/emulated/0/ralvelor365/cache/DownImage/.
		String path = getDirectoryPath() + imageDownPath;
		return getPath(path);
	}

	
	/**
	 * 获取下载PDF路径
	 * */
	public static String getPDFDownPath(){
		// With a root of /storage/emulated/0 this gives
		// /storage/emulated/0/shenxin365/cache/DownPDF/.
		String path = getDirectoryPath() + pdfDownPath;
		return getPath(path);
	}
	
	/**
	 * 获取下载声音路径
	 * */
	public static String getVoiceDownPath(){
		String path = getDirectoryPath() + voiceDownPath;
		return getPath(path);
	}
	/**
	 * 获取临时文件路径
	 * */
	public static String  getTempFilePath(){
		// tempFilePhah has no trailing slash, so callers must add "/" before a file name.
		String path = getDirectoryPath() + tempFilePhah;
		return getPath(path);
	}
	/**
	 * 获取崩溃日志文件路径
	 * */
	public static String getCrashLogPath(){
		String path = getDirectoryPath() + crashInfoPaht;
		return getPath(path);
	}
	/**
	 * 获取当前用户的崩溃缓存文件路径
	 * */
	public static String getCrashCachePath(){
		String p = UserManager.getInsatance(MyApplication.getInstance().getApplicationContext()).getId()+"crash"; 
		// cachePath already ends in "/", so the added "/" doubles the separator, which
		// java.io.File normalises when the folder is created.
		String path = getDirectoryPath() + cachePath +"/" + MD5.getMessageDigest(p.getBytes())+"/";
		return getPath(path);
	}
	
	/***
	 * @Title: getDownAPkPath
	 * @Description:获取下载的APK路径
	 * @return String
	 */
	public static String getDownAPkPath(){
		String path = getDirectoryPath() + voiceDownNewApk;
		return getPath(path);
	}
	
	/***
	 * @Title: getShareImagePath
	 * @Description:专门用来保存 分享的 图片
	 * @return String
	 */
	public static String getShareImagePath(){
		String path = getDirectoryPath() + shareFileIamge;
		return getPath(path);
	}
	
	
	/**
	 * @Title: getPath
	 * @Description: 验证目录是否存在，不存在则创建目录
	 * @param path
	 * @return String
	 */
	private static String getPath(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// The result of mkdirs is not checked; the path is returned whether or not the folder
			// could be created.
			file.mkdirs();
		}
		return path;
	}

	/**
	 * @Title: getStringByFile
	 * @Description: 通过文件路径读取文件内容
	 * @param path
	 * @return String
	 */
	public static String getStringByFile(String path) {
		// Returns "" when the path is missing, is a folder or reading fails.
		String readString = "";
		try {
			File file = new File(path);
			if(file.exists()&& !file.isDirectory()){
				// 打开文件
				FileInputStream inputStream = new FileInputStream(file);
				if (inputStream != null) {
					InputStreamReader inputstreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferReader = new BufferedReader(inputstreamReader);
					String line = "";
					// 分行读取
					while ((line = bufferReader.readLine()) != null) {
						// Lines are joined without separators, so a file holding "a" and "b" on
						// two lines reads back as "ab"; the platform default charset is used.
						readString += line;
					}
					inputStream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return readString;
	}
	
	/**
	 * @Title: saveFile
	 * @Description: 保存文件
	 * @param filenames
	 * @param str
	 */
	public static void saveFile(String filenames,String str){
		try {
			// The string is encoded as UTF-8 before being written.
			saveFile(filenames,new ByteArrayInputStream(str.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * @Title: saveFile
	 * @Description: 具体保存文件
	 * @param filenames
	 * @param inputstream
	 */
	public static void saveFile(String filenames,InputStream inputstream){
		// 保存文件，可能会浪费时间
		String filename = filenames;
		try {
			File file = new File(filename);
			// The whole stream is read into memory before anything is written.
			byte[] bytearr = getByteFromInputStream(inputstream);
			// For a target such as crash.temp the data first goes to crash.temp.tmp.
			File tempFile = new File(filename + ".tmp");
			FileOutputStream  fileOutPutStream= new FileOutputStream(tempFile);
			fileOutPutStream.write(bytearr);		
			fileOutPutStream.close();		
			// 保存数据
			if(file.exists()){
				// Any existing file is replaced only after the new data is written. The parent
				// directory must already exist. Errors are logged.
				file.delete();
			}
			// A failed rename is turned into an IOException and only logged, leaving the ".tmp"
			// file in place.
			if (!tempFile.renameTo(file)) {
				throw new IOException("rename failed: " + filename);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static byte[] getByteFromInputStream(InputStream inputstream){
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		// Reads in 1024-byte chunks until end of stream; on a read error the bytes gathered so far
		// are returned, and the stream is left open for the caller to close.
		byte[] buff = new byte[1024];
		int len;
		try {
			while ((len = inputstream.read(buff)) != -1) {
				bytearrayoutputstream.write(buff, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return bytearrayoutputstream.toByteArray();
	}
	
	/**
	 * @Title: saveCrashFile
	 * @Description: 保存崩溃文件
	 * @param str
	 * @param path
	 */
	public static void saveCrashFile(final String str,final String path ){
		// Each call starts its own thread and returns before the file is written.
		new Thread(){
			public void run() {
				saveFile(path, str);
			};
		}.start();
		
	}
	
	
	/**
	 * 检测文件是否存在，不存在：0,文件：1,文件夹：2
	 * */
	public static int isExist(String path){
		File file=new File(path);  
        if (!file.exists()) {//不存在  
            return 0;//不存在  
        } else {  
            if (file.isDirectory()) {//文件夹  
                return 2;//文件夹  
            } else {//文件  
                return 1;//文件  
            }  
        }
	}
}
