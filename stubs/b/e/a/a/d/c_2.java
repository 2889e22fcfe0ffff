// Stand-in for the form-post builder of the HTTP client library that TorsatraStartClickListener
// uses under obfuscated names (no registry serves it): it only holds the request's parts.
package b.e.a.a.d;

import java.util.List;
import java.util.Map;

public class c_2 {
    /** The URL. */
    public String a;
    /** The tag (the calling activity). */
    public Object b_3;
    /** The headers. */
    public Map c;
    /** The form fields. */
    public Map d;
    /** The files; the callers set none. */
    public List e;
}
