package com.telsavio.safety.SafetyVersionOnePackage.Services;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telsavio.safety.SafetyVersionOnePackage.Main;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.CONSTANTS;

import org.json.JSONObject;

/**
 * An AQuery client that runs one request at a time and reports responses to the context
 */
public class GeneralCustomWebService extends AQuery {

  private Main context;
  private CONSTANTS.SERVICE_TYPE service_type;
  /**
   * Guard allowing one request at a time: set just before dispatch, cleared in the callback or on
   * cancel.
   */
  private boolean serviceRuns;
  /**
   * Set by a cancel so the pending response is swallowed once; every new request clears it.
   */
  private boolean canceled;

    public GeneralCustomWebService(Main context,  CONSTANTS.SERVICE_TYPE service_type) {
        super(context);
        this.context = context;
        this.service_type = service_type;
        serviceRuns = false;
    }

    /**
     * This method will make POST request with param to the path
     * @param path  a corresponding path
     * @param service_type  a corresponding type
     * @param tokenValue  the bearer token sent in the Authorization header
     */
    public void post(String path, JSONObject params, CONSTANTS.SERVICE_TYPE service_type, String tokenValue) {

         // A call made while a request is pending is dropped with no callback to the context.
         if (serviceRuns){
             return;
         }

        canceled = false;
        // Kept on the instance, not the callback, so the response reports the latest request's
        // type.
        this.service_type = service_type;

            WebServiceCallback webServiceCallback = new WebServiceCallback(tokenValue);
            // 30000 ms, so a request gives up after 30 seconds.
            webServiceCallback.timeout(CONSTANTS.SHORT_WEBSERVICE_TIMEOUT);
            webServiceCallback.header("Authorization", "Bearer " + tokenValue);
        // From here on further calls are ignored until the callback or a cancel clears the flag.
        serviceRuns = true;

        post(path, params, JSONObject.class, webServiceCallback);
    }

    /**
     * This method will make post request with param to the path
     * @param path a corresponding path
     * @param service_type  a corresponding type
     */
    public void post(String path, JSONObject params, CONSTANTS.SERVICE_TYPE service_type) {

        if (serviceRuns){
            return;
        }

        canceled = false;
        this.service_type = service_type;
        // No token: no Authorization header is sent and jwt reaches the context as null.
        WebServiceCallback webServiceCallback = new WebServiceCallback();
        webServiceCallback.timeout(CONSTANTS.SHORT_WEBSERVICE_TIMEOUT);

        serviceRuns = true;

        post(path, params, JSONObject.class, webServiceCallback);
    }

    public void callGet(String domain, String path, CONSTANTS.SERVICE_TYPE service_type, String tokenValue) {

        if (serviceRuns){
            return;
        }

        canceled = false;
        this.service_type = service_type;
        WebServiceCallback webServiceCallback = new WebServiceCallback(tokenValue);
        webServiceCallback.timeout(CONSTANTS.SHORT_WEBSERVICE_TIMEOUT);
        webServiceCallback.header("Authorization", "Bearer " + tokenValue);

        serviceRuns = true;

        ajax(domain+path, JSONObject.class, webServiceCallback);
    }

    public void setBothStop(){
            // call to cancel
            canceled = true;
            serviceRuns = false;

            // ajaxCancel sets both flags again before AQuery cancels.
            this.ajaxCancel();
    }

    /**
     * The parametrized ajax callback object for the general web service request
     */
    private class WebServiceCallback extends AjaxCallback<JSONObject> {

        // jwt passed back to the context with the response
        private String jwt;

        public WebServiceCallback(String jwt){
            this.jwt = jwt;
        }

        public WebServiceCallback(){

        }

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {

            super.callback(url, object, status);

            // Cleared before the cancel check, so a canceled request also frees the service.
            serviceRuns = false;

            if (canceled){
                canceled = false;
                return;
            }

            // The jwt goes back with the response, so the context knows which token this request
            // used.
            context.onCustomServiceResponse(status, object, service_type, jwt);
        }

    }

    public boolean isCanceled(){
        return canceled;
    }

    @Override
    public AQuery ajaxCancel() {
        // Both direct cancels and setBothStop pass here, so the flags are reset before AQuery
        // cancels.
        canceled = true;
        serviceRuns = false;
        return super.ajaxCancel();
    }
}
