// Stand-in for the Volley copy in the Lecloud SDK, VolleyError (not served by any registry).
package com.lecloud.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
