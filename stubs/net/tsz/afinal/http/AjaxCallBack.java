// Stand-in for the afinal HTTP helper library: the callback that FinalHttp.get answers on the
// main thread. Both methods do nothing unless overridden.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
