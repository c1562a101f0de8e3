// Stand-in for the Taobao trade SDK's affiliate parameters (kept, not acted on).
package com.alibaba.alibcprotocol.param;

public class AlibcTaokeParams {
    private final String pid;

    public AlibcTaokeParams(String pid) {
        this.pid = pid;
    }
}
