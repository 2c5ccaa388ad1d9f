/*
 * Wraps a byte array as a Glide Resource so raw bytes can pass through Glide's loading pipeline.
 * get hands out the stored array itself, and getSize reports its length.
 */
package bytes;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        // Glide's checkNotNull throws on null here, so get and getSize can rely on a non-null
        // array.
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    @NonNull
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    @NonNull
    public byte[] get() {
        return this.bytes;
    }

    @Override
    public int getSize() {
        return this.bytes.length;
    }

    // A plain byte array holds nothing that needs releasing.
    @Override
    public void recycle() {
    }
}
