// Stand-in for Firebase Installations' TokenResult.
package tokens;

import com.google.firebase.installations.remote.TokenResult$ResponseCode;

public final class AuthToken {
    public final String token;
    public final Long ttl;
    public final TokenResult$ResponseCode code;

    public AuthToken(String token, Long ttl, TokenResult$ResponseCode code) {
        this.token = token;
        this.ttl = ttl;
        this.code = code;
    }
}
