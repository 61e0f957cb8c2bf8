package lost.animal.util.bitly;

import android.util.Log;

/**
 * 단축 URL 얻기 위한 별도 클래스
 */

public class BitlyUtil {
	private static String APIKEY = "YOUR_BITLY_API_KEY";
	private static String LOGIN = "YOUR_BITLY_LOGIN";
	private static final String TAG = "Bitly Example";
	private BitlyAndroid bitly;
	

	/**
	 * public String getUrl(String url) [url]
	 * 
	 * 위 메소드를 호출하면 단축 url을 string으로 반환해줌!!
	 */
	public String getUrl(String url) {
		// service is static, so this choice applies to every BitlyAndroid instance.
		BitlyAndroid.service = BitlyAndroid.BitlyService.BITLY;
		bitly = new BitlyAndroid(LOGIN, APIKEY);
		
		String mShortUrl = null;
		try {
			// to get a short url ready for use
			mShortUrl = testGetShortUrlAsShouldBeUsed(url);
			// to get a short url, but with some more error messages
			if (mShortUrl == null) {
				mShortUrl = testGetShortUrl(url);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return mShortUrl;
	}

	/* methods below are some basic test cases */

	public String testGetShortUrlAsShouldBeUsed(String url) throws Exception {
		String shortUrl = bitly
				.getShortUrl(url);
		Log.v(TAG, "shortUrl : " + shortUrl);
		return shortUrl;
	}

	/**
	 * if there's an error we get some feedback !!!
	 */
	public void testGetResultMessages() throws Exception {
		BitlyAndroid.BitlyReply reply = bitly
				.getBitlyReply("http://google.com");
		Log.v(TAG, "reply.errorCode : " + reply.errorCode);
		Log.v(TAG, "reply.errorMessage : " + reply.errorMessage);
		Log.v(TAG, "reply.StatusCode : " + reply.statusCode);
	}

	public String testGetShortUrl(String url) throws Exception {

		String shortUrl = bitly
				.getBitlyReply(url)
				.getShortUrl();

		Log.v(TAG, "shortUrl : " + shortUrl);
		return shortUrl;

	}
}
