// Stand-in for the form-post request of the HTTP client library that TorsatraStartClickListener
// uses under obfuscated names (no registry serves it): the URL, tag, form fields, headers, files
// (the callers send none) and the id handed back to the callback.
package b.e.a.a.f;

import java.util.List;
import java.util.Map;

public class e {
    public final String url;
    public final Object tag;
    public final Map params;
    public final Map headers;
    public final List files;
    public final int id;

    public e(String url, Object tag, Map params, Map headers, List files, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.files = files;
        this.id = id;
    }
}
