// Stand-in for the yeahmobi ad SDK's offer-list listener (obfuscated name j): a(List) hears
// the loaded offers (a List of f) on the main thread.
package com.yeahmobi.android.http;

import java.util.List;

public interface j {

    void a(List offers);
}
