// Stand-in for AwesomeSplash's ConfigSplash (obfuscated f.a_2): the splash's colours, logo, title
// and durations, under the setter names the callers use (f = setBackgroundColor, a(int) =
// setAnimCircularRevealDuration, m/n = setRevealFlagX/Y, g = setLogoSplash, b(int) =
// setAnimLogoSplashDuration, a(Techniques) = setAnimLogoSplashTechnique, h/i = setOriginalHeight/
// Width, d = setAnimPathStrokeDrawingDuration, l = setPathSplashStrokeSize, k =
// setPathSplashStrokeColor, c = setAnimPathFillingDuration, j = setPathSplashFillColor, b(String) =
// setTitleSplash, o = setTitleTextColor, a(float) = setTitleTextSize, e = setAnimTitleDuration,
// b(Techniques) = setAnimTitleTechnique, a(String) = setTitleFont).
package d.o.a.a.f;

import com.daimajia.androidanimations.library.Techniques;

public class a_2 {
    public int backgroundColor = android.R.color.white;
    public int animCircularRevealDuration = 1000;
    public int logoSplash;
    public int animLogoSplashDuration = 1000;
    public int originalHeight;
    public int originalWidth;
    public String titleSplash = "";
    public int titleTextColor = android.R.color.black;
    public float titleTextSize = 18f;
    public int animTitleDuration = 1000;
    public String titleFont;

    public void f(int colorRes) {
        backgroundColor = colorRes;
    }

    public void a(int millis) {
        animCircularRevealDuration = millis;
    }

    public void m(int flag) {
    }

    public void n(int flag) {
    }

    public void g(int drawableRes) {
        logoSplash = drawableRes;
    }

    public void b(int millis) {
        animLogoSplashDuration = millis;
    }

    public void a(Techniques technique) {
    }

    public void h(int height) {
        originalHeight = height;
    }

    public void i(int width) {
        originalWidth = width;
    }

    public void d(int millis) {
    }

    public void l(int size) {
    }

    public void k(int colorRes) {
    }

    public void c(int millis) {
    }

    public void j(int colorRes) {
    }

    public void b(String title) {
        titleSplash = title;
    }

    public void o(int colorRes) {
        titleTextColor = colorRes;
    }

    public void a(float size) {
        titleTextSize = size;
    }

    public void e(int millis) {
        animTitleDuration = millis;
    }

    public void b(Techniques technique) {
    }

    public void a(String fontAssetPath) {
        titleFont = fontAssetPath;
    }
}
