package t3.utils.json;

import t3.utils.props.PropertyStore;

/**
 * Looks up the JSON text that a hashtag such as "#recent" stands for in the store of the user's
 * hashtags.
 */
public class HashtagResolver {

    private final PropertyStore source;

    public HashtagResolver(PropertyStore source) {
        this.source = source;
    }

    /**
     * Returns null for an unknown hashtag.
     */
    public String resolve(String name) {
        // The name is used as the property key unchanged. There is no default value.
        return source.getProperty(name, null);
    }
}
