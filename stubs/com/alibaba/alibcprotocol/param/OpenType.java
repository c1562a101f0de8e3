// Stand-in for the Taobao trade SDK's page open type.
package com.alibaba.alibcprotocol.param;

public enum OpenType {
    /**
     * Only Native here; the SDK's OpenType also has Auto.
     */
    Native
}
