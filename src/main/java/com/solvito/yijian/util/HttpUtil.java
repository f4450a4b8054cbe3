/*
 * Sends HTTP POST requests and returns the response body as a string, or an empty string when the
 * status is not 200. postGetString writes a raw JSON body through HttpURLConnection, while post
 * sends URL-encoded form pairs with app headers through Apache HttpClient. Both pass a successful
 * body, with its URL, to Utils.FilterContentResult before returning it. readStream drains an
 * InputStream into a byte array for postGetString.
 */
package com.solvito.yijian.util;

import com.solvito.yijian.ExamApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	public static final String UTF_8 = "UTF-8";
	public static final String ASC = "ascend";
	public static final String DESC = "descend";
	
	/**
	 * Sends json as the request body and returns the response decoded with encoding. Any status other
	 * than 200 returns an empty string rather than throwing; connection and write failures still
	 * propagate to the caller.
	 */
	public static String postGetString(String urlPath,String json,String encoding) throws Exception {
		String content = "";
		
		// getBytes() uses the platform default charset, and encoding is applied only when decoding
		// the reply. Content-Length below counts bytes, not characters, so a 3-character Chinese
		// string encoded as UTF-8 declares 9.
		byte[] body=json.getBytes(); 
		URL url=new URL(urlPath);   
		HttpURLConnection con=(HttpURLConnection) url.openConnection();
		
		con.setRequestMethod("POST"); 
		// Only the read timeout is set, at 20000 ms; connecting uses the connection's default.
		con.setReadTimeout(20000);
		con.setDoOutput(true); 
		
		con.setRequestProperty("Content-Type", "application/json");  
		con.setRequestProperty("Content-Length", String.valueOf(body.length));  
		con.setUseCaches(false);
		  
		// The body is written and closed before getResponseCode, because asking for the status is
		// what completes the request and reads the reply.
		OutputStream outStream = con.getOutputStream(); 
		outStream.write(body);
		outStream.flush();
		outStream.close();
	
		if(con.getResponseCode()==200){
			InputStream inStream = con.getInputStream();
			byte[] data = readStream(inStream);
			content = new String(data,encoding);
			Utils.FilterContentResult(url, content);
		}
		return content;
	}

	public static String postImg(String urlPath,List<HashMap<String, String>> list) throws Exception{
		HttpClientUtil httpClient = new HttpClientUtil();
		HttpClientUtil.MultipartForm form = httpClient.new MultipartForm();
		form.setAction(urlPath);
		File fp = new File(urlPath);
		form.addFileField("photo", fp);
		form.addNormalField("name", "张三");
        form.addNormalField("tel", "13900000000");
        HttpClientUtil.submitForm(form);
		return null;
	}
	
	public static String post(String urlPath,List<HashMap<String, String>> list) throws Exception {
		
		HttpPost httpRequest = new HttpPost(urlPath);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Every form post carries the token, the version name and number from ExamApplication, and
		// a fixed SubjectParentId header.
		httpRequest.setHeader("Token", ExamApplication.getToken());
		httpRequest.setHeader("UserAgent", "android/"+Utils.getVersionName(ExamApplication.getInstance()));
		httpRequest.setHeader("VersionNumber",String.valueOf(Utils.getVersionNumber(ExamApplication.getInstance())));
		httpRequest.setHeader("SubjectParentId", "3");
		// Each map must hold its name under "key" and its value under "value"; a null list sends
		// an empty form.
		if (list != null) {
			int size = list.size();
			for (int i=0;i<size;i++) {
				HashMap<String, String> hashMap = list.get(i);
				params.add(new BasicNameValuePair(hashMap.get("key"),hashMap.get("value")));
			}
		}
		
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, UTF_8));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// When the response Content-Type names no charset, EntityUtils decodes the body as
				// ISO-8859-1.
				String result = EntityUtils.toString(httpResponse.getEntity());
				Utils.FilterContentResult(new URL(urlPath), result);
				return result;
			}else {
				return "";
			}
		} catch (Exception e) {
			// any request failure yields an empty result
		}
		return "";
	}
	
	/**
	 * Copies in 1024-byte reads until read returns -1, so a 2500-byte stream takes reads of 1024,
	 * 1024 and 452. The input stream is closed here as well, so callers must not reuse it.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception{  
        ByteArrayOutputStream outStream=new ByteArrayOutputStream();    
        byte[] buffer=new byte[1024];           
        int len=0;  
        while((len=inStream.read(buffer))!=-1){  
            outStream.write(buffer,0,len);  
        }  
        outStream.close();  
        inStream.close();  
        return outStream.toByteArray();  
    }
	
}
