/*
 * Counts consecutive clicks on one target block id and reports true once the run reaches the
 * threshold, then resets so the next run starts from zero.
 */
package xyz.fenreren.anacore.util;

public class SwivelClickTracker {
    private final String targetBlockId;
    private final int threshold;
    private String lastClickedBlockId;
    private int consecutiveClickCount;

    public SwivelClickTracker(String targetBlockId, int threshold) {
        this.targetBlockId = targetBlockId;
        this.threshold = threshold;
    }

    /**
     * Any other id clears the run; with threshold 3, three target clicks in a row return false,
     * false, true. A threshold of zero or less makes every call return true.
     */
    public boolean registerClick(String clickedBlockId) {
        if (clickedBlockId.equals(targetBlockId)) {
            if (lastClickedBlockId == null || lastClickedBlockId.equals(targetBlockId)) {
                consecutiveClickCount++;
            } else {
                consecutiveClickCount = 1;
            }
        } else {
            consecutiveClickCount = 0;
        }

        lastClickedBlockId = clickedBlockId;
        
        if (consecutiveClickCount >= threshold) {
            consecutiveClickCount = 0;
            lastClickedBlockId = null;
            return true; // Threshold reached; start counting over
        }
        return false;
    }
}
