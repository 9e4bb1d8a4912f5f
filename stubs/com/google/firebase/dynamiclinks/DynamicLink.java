/*
 * Stand-in for Firebase Dynamic Links' DynamicLink, which is not served: its builders keep the
 * parameters that ToastModule.getShortLink sets. buildDynamicLink puts them, URL-encoded, on a long
 * link on the given domain; buildShortDynamicLink answers with a short link on the long link's
 * domain whose path is a digest of the long link, or fails when the long link carries no link.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private final Uri.Builder longLink = new Uri.Builder().scheme("https").path("/");
        private Uri givenLongLink;

        public Builder setLink(Uri link) {
            longLink.appendQueryParameter("link", link.toString());
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            longLink.authority(domain);
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            return append(parameters);
        }

        public Builder setIosParameters(IosParameters parameters) {
            return append(parameters);
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            return append(parameters);
        }

        public Builder setLongLink(Uri link) {
            givenLongLink = link;
            return this;
        }

        private Builder append(Parameters parameters) {
            for (Map.Entry<String, String> value : parameters.values.entrySet()) {
                longLink.appendQueryParameter(value.getKey(), value.getValue());
            }
            return this;
        }

        public DynamicLink buildDynamicLink() {
            return new DynamicLink(longLink.build());
        }

        /**
         * Firebase's buildShortDynamicLink asks Firebase's servers for the short link. This stub
         * instead returns a task that is already complete and uses no network.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri link = givenLongLink != null ? givenLongLink : longLink.build();
            if (link.getQueryParameter("link") == null) {
                return Tasks.forException(new IllegalArgumentException("No link in " + link));
            }
            // The short path is the first six bytes of the long link's SHA-256 digest, written in
            // hex, so in this stub the same long link always gives the same short link.
            final Uri shortLink = new Uri.Builder().scheme(link.getScheme())
                    .authority(link.getAuthority()).path(digest(link.toString())).build();
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }

        private static String digest(String text) {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
                return String.format("%02x%02x%02x%02x%02x%02x", hash[0], hash[1], hash[2], hash[3], hash[4], hash[5]);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The query parameters that one of the parameter builders collects for the long link. */
    abstract static class Parameters {
        final Map<String, String> values = new LinkedHashMap<>();

        void put(String key, Object value) {
            values.put(key, String.valueOf(value));
        }
    }

    public static final class AndroidParameters extends Parameters {

        public static final class Builder {
            private final AndroidParameters parameters = new AndroidParameters();

            public Builder(String packageName) {
                parameters.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                parameters.put("amv", minimumVersion);
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                parameters.put("afl", fallbackUrl);
                return this;
            }

            public AndroidParameters build() {
                return parameters;
            }
        }
    }

    public static final class IosParameters extends Parameters {

        public static final class Builder {
            private final IosParameters parameters = new IosParameters();

            public Builder(String bundleId) {
                parameters.put("ibi", bundleId);
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                parameters.put("ifl", fallbackUrl);
                return this;
            }

            public IosParameters build() {
                return parameters;
            }
        }
    }

    public static final class SocialMetaTagParameters extends Parameters {

        public static final class Builder {
            private final SocialMetaTagParameters parameters = new SocialMetaTagParameters();

            public Builder setTitle(String title) {
                parameters.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                parameters.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                parameters.put("si", imageUrl);
                return this;
            }

            public SocialMetaTagParameters build() {
                return parameters;
            }
        }
    }
}
