// Stand-in for Google Identity's sign-in request; it keeps the server client id.
package com.google.android.gms.auth.api.identity;

public class BeginSignInRequest {
    final String serverClientId;

    private BeginSignInRequest(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Unlike the SDK's builder, this keeps only the server client id: password options,
     * auto-select, account filtering and every setSupported flag are ignored.
     */
    public static class Builder {
        private String serverClientId;

        public Builder setPasswordRequestOptions(PasswordRequestOptions options) {
            return this;
        }

        public Builder setGoogleIdTokenRequestOptions(GoogleIdTokenRequestOptions options) {
            serverClientId = options.serverClientId;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean enabled) {
            return this;
        }

        public BeginSignInRequest build() {
            return new BeginSignInRequest(serverClientId);
        }
    }

    public static class PasswordRequestOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setSupported(boolean supported) {
                return this;
            }

            public PasswordRequestOptions build() {
                return new PasswordRequestOptions();
            }
        }
    }

    public static class GoogleIdTokenRequestOptions {
        final String serverClientId;

        private GoogleIdTokenRequestOptions(String serverClientId) {
            this.serverClientId = serverClientId;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private String serverClientId;

            public Builder setSupported(boolean supported) {
                return this;
            }

            public Builder setServerClientId(String serverClientId) {
                this.serverClientId = serverClientId;
                return this;
            }

            public Builder setFilterByAuthorizedAccounts(boolean filter) {
                return this;
            }

            public GoogleIdTokenRequestOptions build() {
                return new GoogleIdTokenRequestOptions(serverClientId);
            }
        }
    }
}
