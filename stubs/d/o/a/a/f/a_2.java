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
    public int revealFlagX;
    public int revealFlagY;
    public int logoSplash;
    public int animLogoSplashDuration = 1000;
    public Techniques animLogoSplashTechnique;
    public int originalHeight;
    public int originalWidth;
    public int animPathStrokeDrawingDuration;
    public int pathSplashStrokeSize;
    public int pathSplashStrokeColor;
    public int animPathFillingDuration;
    public int pathSplashFillColor;
    public String titleSplash = "";
    public int titleTextColor = android.R.color.black;
    public float titleTextSize = 18f;
    public int animTitleDuration = 1000;
    public Techniques animTitleTechnique;
    public String titleFont;

    public void f(int colorRes) {
        backgroundColor = colorRes;
    }

    public void a(int millis) {
        animCircularRevealDuration = millis;
    }

    public void m(int flag) {
        revealFlagX = flag;
    }

    public void n(int flag) {
        revealFlagY = flag;
    }

    public void g(int drawableRes) {
        logoSplash = drawableRes;
    }

    public void b(int millis) {
        animLogoSplashDuration = millis;
    }

    public void a(Techniques technique) {
        animLogoSplashTechnique = technique;
    }

    public void h(int height) {
        originalHeight = height;
    }

    public void i(int width) {
        originalWidth = width;
    }

    public void d(int millis) {
        animPathStrokeDrawingDuration = millis;
    }

    public void l(int size) {
        pathSplashStrokeSize = size;
    }

    public void k(int colorRes) {
        pathSplashStrokeColor = colorRes;
    }

    public void c(int millis) {
        animPathFillingDuration = millis;
    }

    public void j(int colorRes) {
        pathSplashFillColor = colorRes;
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
        animTitleTechnique = technique;
    }

    public void a(String fontAssetPath) {
        titleFont = fontAssetPath;
    }
}
