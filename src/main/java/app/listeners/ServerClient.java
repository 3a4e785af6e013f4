/*
 * Network and image helpers. postToServer sends a multipart POST to the API endpoint with a
 * caller-given suffix and returns the response body, or the errorJson text when the request fails.
 * postErrorLog does the same for an error-reporting endpoint but returns an empty string on
 * failure. loadBitmap and loadBitmapFromUrl download and decode images and return null on failure;
 * toCircleBitmap crops a bitmap to a bordered circle. The Context is used only for the error
 * message resource.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.lordedor.bangojekdriver.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerClient {

	public final Context context;
	
    public ServerClient(Context context) {
    	this.context = context;
    }
    
    // This loads bitmap from server
    public Bitmap loadBitmap(String url) throws MalformedURLException {

    	// The argument is appended as-is to the fixed endpoint, with no separator added.
    	String realURL = "https://www.driver-api.example/amcvbdfrw52hdstjhand40/androiddriver41.php" + url;
    	URL ImageURL = new URL(realURL);		    	
	    	
        Bitmap bitmap = null;
        
        try {
	        URLConnection uConn = ImageURL.openConnection(); 
	        // Caching is allowed, and connecting may take up to 10,000 ms; the read time is not
	        // limited here.
	        uConn.setUseCaches(true);
	        uConn.setConnectTimeout(10000);
	        InputStream is = (InputStream) uConn.getContent(); 
	        // decodeStream returns null for data it cannot decode, so callers must handle a null
	        // bitmap even when the download succeeds.
	        bitmap = BitmapFactory.decodeStream(is);
	        is.close();
        } catch (SSLException e1) {
			
			// An SSL failure triggers one more attempt; a failure of that attempt, or any other
			// exception, leaves bitmap null.
			realURL = "https://www.driver-api.example/amcvbdfrw52hdstjhand40/androiddriver41.php";
			realURL = realURL + url;
	    	ImageURL = new URL(realURL);		    	
	    	
	        bitmap = null;
	        
	        try {
		        URLConnection uConn = ImageURL.openConnection(); 
		        uConn.setUseCaches(true);
		        uConn.setConnectTimeout(10000);
		        InputStream is = (InputStream) uConn.getContent(); 
		        bitmap = BitmapFactory.decodeStream(is);
		        is.close();
	            
	        }        
	        catch (Exception e) {
			}   
        } catch (Exception e) {
		}  
        
        return bitmap;
        
    }

    // This loads bitmap from URL
    public Bitmap loadBitmapFromUrl(String url) throws MalformedURLException {

	    	// Takes a complete URL; a malformed one throws MalformedURLException to the caller
	    	// instead of returning null.
	    	URL ImageURL = new URL(url);		    	
	    	
	        Bitmap bitmap = null;
	        try {
		        URLConnection uConn = ImageURL.openConnection(); 
		        uConn.setUseCaches(true);
		        uConn.setConnectTimeout(10000);
		        InputStream is = (InputStream) uConn.getContent(); 
		        bitmap = BitmapFactory.decodeStream(is);
		        is.close();
	            
	        } catch (SSLException e) {
				
				ImageURL = new URL(url);		    	
		    	
		        bitmap = null;
		        
		        try {
			        URLConnection uConn = ImageURL.openConnection(); 
			        uConn.setUseCaches(true);
			        uConn.setConnectTimeout(10000);
			        InputStream is = (InputStream) uConn.getContent(); 
			        bitmap = BitmapFactory.decodeStream(is);
			        is.close();
		            
		        }        
		        catch (Exception ee) {
				}   
	        } catch (Exception e) {
			}   	        
	        return bitmap;	        
    }
    
    // This posts request to server
    public String postToServer(String url, MultipartEntity entity) {
    	// The argument is appended as-is to the fixed endpoint.
    	String newURL = "https://www.driver-api.example/amcvbdfrw52hdstjhand40/androiddriver41.php" + url;
    	String result = "";
    	
    	try {
			HttpClient httpClient = new DefaultHttpClient();
			BasicHttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(newURL);
			
			httpPost.setHeader("Cache-Control", "no-cache");
			// setHeader replaces any header of the same name, so only Cache-Control: no-store is
			// sent.
			httpPost.setHeader("Cache-Control", "no-store");

			httpPost.setEntity(entity);
        
			// A new client per call shares no connections or cookie store with other requests.
			HttpResponse response = httpClient.execute(httpPost, localContext);		    				
			result = readResponse(response);
			
			if(!newURL.toLowerCase().contains("mcvbd")) {
				result = errorJson();
			}
    		
		} catch (SSLException ex) {
			// An SSLException gets one retry with the same composed address; a failure of the
			// retry also yields the error JSON.
			newURL = "https://www.driver-api.example/amcvbdfrw52hdstjhand40/androiddriver41.php" + url;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				BasicHttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(newURL);
				
				httpPost.setHeader("Cache-Control", "no-cache");
				httpPost.setHeader("Cache-Control", "no-store");

				httpPost.setEntity(entity);

				HttpResponse response = httpClient.execute(httpPost, localContext);		    				
				result = readResponse(response);
				
				if(!newURL.toLowerCase().contains("52hd")) {
					result = errorJson();
				}
			} catch (Exception e) {
				result = errorJson();	
			}
		} catch (Exception ex) {
			// Any other failure, such as a timeout or I/O error, returns the error JSON.
			result = errorJson();
		}
    	
    	return result;
    }   
    
    // This posts error to server
    public String postErrorLog(MultipartEntity entity) {
    	// Unlike postToServer, this uses a fixed plain-HTTP endpoint and returns an empty string
    	// on any failure.
    	String newURL = "http://www.error-report.example/saveerror/saveerror.php";
    	String result = "";
    	
    	try {
			HttpClient httpClient = new DefaultHttpClient();
			BasicHttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(newURL);
			
			httpPost.setHeader("Cache-Control", "no-cache");
			httpPost.setHeader("Cache-Control", "no-store");

			httpPost.setEntity(entity);

			HttpResponse response = httpClient.execute(httpPost, localContext);		    				
			result = readResponse(response);
				
		} catch (Exception e) {
			result = "";	
		}
    	
    	return result;
    }   
    
    /**
     * Joins the body's lines with no separator, so a body with lines a and b reads as ab. Bytes
     * are decoded with the platform default charset. A read failure returns the error JSON, and
     * the stream is closed in every case.
     */
    public final String readResponse(HttpResponse response) {

    	// Read response to string
    	String result = "";
    	InputStream is = null;
    	try {
    		
	    	is = response.getEntity().getContent(); 
	    	BufferedReader reader = new BufferedReader(new InputStreamReader(is)); 
	    	StringBuilder sb = new StringBuilder(); 
	    	String line = null; 
	    	while ((line = reader.readLine()) != null)  
	    	{ 
	    		sb.append(line); 
	    	} 
	        
	    	result = sb.toString(); 	
    	
    	}
    	catch (Exception e) {
    		result = errorJson(); 
    	}
    	finally {
    		try {
    			if (is != null) is.close();
    		} catch (Exception e) { }
    	}
        return result;
    }
    
    /**
     * Builds an object with res_code "0" and res_message set to the localized
     * connection-unavailable string; returns an empty string if building fails.
     */
    public final String errorJson() {
		JSONObject result = new JSONObject();
		String results = "";
		try {
			result.put("res_code", "0");
			result.put("res_message", context.getResources().getString(R.string.ErrConnectionUnavailable));
			results = result.toString();
		
		} catch (JSONException e1) {
			results = "";
		}
		return results;    	
    }
    
    /**
     * Returns a new bitmap, 8 pixels larger in each dimension, with the source cropped to a circle
     * and ringed by a white border. A null source (NullPointerException) or an out-of-memory error
     * returns the argument itself.
     */
    public Bitmap toCircleBitmap(Bitmap bitmap) {
    	Bitmap output;
    	try {
	        int height = bitmap.getHeight();
	        int width = bitmap.getWidth();
	        
	        // The radius is half the shorter side: a 100x60 source gives radius 30, a 108x68
	        // output and a mask circle centred at (51, 31).
	        int radius = width/2;
	        if (width > height) { 
	        	radius = height/2;
	        }
	        
	    	output = Bitmap.createBitmap(width+8, height+8, Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(output);
	       
	        // Only this colour's opaque alpha matters: with SRC_IN the bitmap is drawn only where
	        // the circle left pixels, so this colour's RGB never shows.
	        final int color = 0xff424242;	// warna picture
	       
	        final Paint paint = new Paint();
	       
	        final Rect rect = new Rect(0, 0, width, height);
	       
	        paint.setAntiAlias(true);
	        // Clears the canvas to fully transparent so that pixels outside the circle stay
	        // see-through.
	        canvas.drawARGB(0, 0, 0, 0);
	        paint.setColor(color);
	       
	        canvas.drawCircle(Math.round(width/2.0F)+1, Math.round(height/2.0F)+1, radius, paint);
	       
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        // The source rectangle maps onto the same rectangle at the origin, so the image is not
	        // shifted into the margin.
	        canvas.drawBitmap(bitmap, rect, rect, paint);
	        

	        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); 
	        
	        // inner border
	        p.setStyle(Paint.Style.STROKE);
	        p.setStrokeWidth(8);
	        p.setColor(Color.WHITE);
	        // The ring is centred 4 pixels in, at (54, 34) for the 100x60 case, and its 8-pixel
	        // stroke lies half inside and half outside the radius.
	        canvas.drawCircle(Math.round(width/2.0F)+4, Math.round(height/2.0F)+4, radius, p);
    	} catch (NullPointerException ex) {
    		output = bitmap;
    	} catch (OutOfMemoryError ex) {
    		output = bitmap;
    	}	        

        
       
        return output; 
	}    
    
    
}
