/*
 * Two abstract callbacks, each with an int id, plus an apiName field that subclasses such as
 * StringCallback print in their log lines.
 */
package app.net;

/**
 * Callback of the form-post client: the raw answer body, or the error of a failed request. apiName
 * names the service the request went to.
 */
public abstract class BaseCallback {
    public String apiName;

    public abstract void onResponse(String response, int id);

    public abstract void onError(Exception e, int id);
}
