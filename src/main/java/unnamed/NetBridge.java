/*
 * Static entry point that hands each request unchanged to HttpHelper.executeAsync.
 */
package unnamed;

import com.sc.bells.net.HttpHelper;
import com.sc.bells.net.RequestParams;

//作为网络访问入口的中间桥梁
public abstract class NetBridge {
	public static void dispatch(String url,RequestParams params,String httpMethod,int flag,ResponseListener listener){
		HttpHelper.executeAsync(url,params,httpMethod,flag,listener);
	}
}
