/*
 * Holds process-wide static values that screens share: a profile picture URL, a user name, a
 * Boolean flag and a beat audio URL. SalasAdapter reads the name and picture through these getters
 * to build its room intent, so they must be set first or those extras are null.
 */
package renrodex.rapcage;

public class Etc {

    public static String urlpic;
    public static String username;
    /**
     * Boxed Boolean, so getCriado returns null until setCriado is called.
     */
    public static Boolean criado;
    public static String beaturl = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/beats%2FDark%20Woods.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN";

    public static String getUrlpic() {
        return urlpic;
    }

    public static void setUrlpic(String urlpic) {
        Etc.urlpic = urlpic;
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        Etc.username = username;
    }

    public static Boolean getCriado() {
        return criado;
    }

    public static void setCriado(Boolean criado) {
        Etc.criado = criado;
    }

    public static String getBeaturl() {
        return beaturl;
    }
}
