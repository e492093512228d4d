// Stand-in for the yeahmobi ad SDK's offer (obfuscated name f): a plain holder of one offer's
// fields. Setter and getter letters pair up as the app uses them: a = title, b = main content,
// d = icon URL, j(String)/m() = package name.
package com.yeahmobi.android.http;

public class f {
    private int chargeType;
    private int width;
    private int height;
    private String title;
    private String mainContent;
    private String mainImageUrl;
    private String iconImageUrl;
    private String impressionTrackUrl;
    private String clickTrackUrl;
    private String clickRecordUrl;
    private String conversionTrackUrl;
    private String htmlSnippet;
    private String packageName;

    public void a(int chargeType) {
        this.chargeType = chargeType;
    }

    public void b(int width) {
        this.width = width;
    }

    public void c(int height) {
        this.height = height;
    }

    public void a(String title) {
        this.title = title;
    }

    public void b(String mainContent) {
        this.mainContent = mainContent;
    }

    public void c(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public void d(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void e(String impressionTrackUrl) {
        this.impressionTrackUrl = impressionTrackUrl;
    }

    public void f(String clickTrackUrl) {
        this.clickTrackUrl = clickTrackUrl;
    }

    public void g(String clickRecordUrl) {
        this.clickRecordUrl = clickRecordUrl;
    }

    public void h(String conversionTrackUrl) {
        this.conversionTrackUrl = conversionTrackUrl;
    }

    public void i(String htmlSnippet) {
        this.htmlSnippet = htmlSnippet;
    }

    public void j(String packageName) {
        this.packageName = packageName;
    }

    public String a() {
        return title;
    }

    public String b() {
        return mainContent;
    }

    public String d() {
        return iconImageUrl;
    }

    public String m() {
        return packageName;
    }
}
