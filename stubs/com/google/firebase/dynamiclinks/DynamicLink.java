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
            return append(Map.of("link", link.toString()));
        }

        public Builder setDynamicLinkDomain(String domain) {
            longLink.authority(domain);
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            return append(parameters.values);
        }

        public Builder setIosParameters(IosParameters parameters) {
            return append(parameters.values);
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            return append(parameters.values);
        }

        public Builder setLongLink(Uri link) {
            givenLongLink = link;
            return this;
        }

        private Builder append(Map<String, String> values) {
            for (Map.Entry<String, String> value : values.entrySet()) {
                longLink.appendQueryParameter(value.getKey(), value.getValue());
            }
            return this;
        }

        public DynamicLink buildDynamicLink() {
            return new DynamicLink(longLink.build());
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri link = givenLongLink != null ? givenLongLink : longLink.build();
            if (link.getQueryParameter("link") == null) {
                return Tasks.forException(new IllegalArgumentException("No link in " + link));
            }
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

    public static final class AndroidParameters {
        private final Map<String, String> values;

        private AndroidParameters(Map<String, String> values) {
            this.values = values;
        }

        public static final class Builder {
            private final Map<String, String> values = new LinkedHashMap<>();

            public Builder(String packageName) {
                values.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                values.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                values.put("afl", fallbackUrl.toString());
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(values);
            }
        }
    }

    public static final class IosParameters {
        private final Map<String, String> values;

        private IosParameters(Map<String, String> values) {
            this.values = values;
        }

        public static final class Builder {
            private final Map<String, String> values = new LinkedHashMap<>();

            public Builder(String bundleId) {
                values.put("ibi", bundleId);
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                values.put("ifl", fallbackUrl.toString());
                return this;
            }

            public IosParameters build() {
                return new IosParameters(values);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        private final Map<String, String> values;

        private SocialMetaTagParameters(Map<String, String> values) {
            this.values = values;
        }

        public static final class Builder {
            private final Map<String, String> values = new LinkedHashMap<>();

            public Builder setTitle(String title) {
                values.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                values.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                values.put("si", imageUrl.toString());
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(values);
            }
        }
    }
}
