package com.tutk.IOTC;

import java.util.LinkedList;

/**
 * Frame buffer whose add, poll and clear are synchronized on the queue instance.
 */
public class FrameQueue {
    private volatile LinkedList <AvFrame> frames = new LinkedList<AvFrame>();
    private volatile int count = 0;
    private static final int MAX_FRAMES = 350;

    // Once more than 350 frames are queued, leading frames are dropped up to and including the first P frame.
    public synchronized void add(AvFrame f) {
        boolean first = true;
        // Triggers at 351 queued frames. With 351 frames starting I, I, P, three are removed
        // before the new frame is added, leaving 349. If only key frames remain, the queue
        // empties.
        if (this.count > 350) {
            while (first) {
                if (this.frames.get(0).isKeyFrame()) {
                    System.out.println("drop I frame");
                    this.frames.removeFirst();
                    --this.count;
                } else {
                    System.out.println("drop p frame");
                    this.frames.removeFirst();
                    --this.count;
                    first = false;
                }

                if (this.count == 0) {
                    break;
                }
            }
        }

        this.frames.addLast(f);
        ++this.count;
    }

    public int getCount() {
        return this.count;
    }

    public boolean isHeadKeyFrame() {
        return this.frames != null && !this.frames.isEmpty() && this.frames.get(0).isKeyFrame();
    }

    public synchronized void clear() {
        if (!this.frames.isEmpty()) {
            this.frames.clear();
        }

        this.count = 0;
    }

    // When over 350 frames are queued, P frames are skipped until the next key frame.
    public synchronized AvFrame poll() {
        AvFrame f = null;

        try {
            if (this.count == 0) {
                return f;
            }

            if (this.count > 350 && this.frames != null) {
                boolean removeFirst = true;

                // Returns the first key frame found. If none is left, removeFirst on the empty
                // list throws, and null is returned with count at 0.
                do {
                    f = this.frames.removeFirst();
                    --this.count;
                    if (f.isKeyFrame()) {
                        break;
                    }

                    System.out.println("drop p frame");
                } while(removeFirst);
            } else if (this.frames != null) {
                f = this.frames.removeFirst();
                --this.count;
            }
            return f;
        } catch (Exception e) {
            return null;
        }
    }
}
