// Stand-in for afinal (net.tsz.afinal) AjaxCallBack: the result callback of FinalHttp, called on the main thread.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	public AjaxCallBack() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
