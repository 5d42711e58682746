// Stand-in for Google Sign-In's SignInOptions.
package signin;

public final class SignInOptions {
    public static final SignInOptions DEFAULT = new SignInOptions();
}
