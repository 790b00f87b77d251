/*
 * Adapts a seekable input stream to MediaDataSource and tracks the stream's position, so
 * sequential reads skip seeking. Size is reported as unknown (-1), and close leaves the stream
 * untouched. readAt returns -1 for negative offsets, offsets past the available data, I/O errors
 * and end of stream.
 */
package app.media;

import android.media.MediaDataSource;

import java.io.IOException;

public final class StreamMediaDataSource extends MediaDataSource
{
    public final MediaReader.SeekableInputStream source;
    /**
     * A value of -1 marks the position as unknown after a failure. The next read then skips the
     * range check and seeks directly.
     */
    public long position;

    public StreamMediaDataSource (MediaReader.SeekableInputStream source)
    {
        this.source = source;
    }

    @Override
    public final int readAt (long position, byte[] buffer, int offset, int size)
    {
        if (size == 0){
            return 0;
        }
        if (position < 0) {
            return -1;
        }

        try {
            if (this.position != position) {
                // A position beyond the data still available from the current one cannot be read
                if (this.position >= 0 && position >= this.position + source.available()) {
                    return -1;
                }
                source.seek(position);
                this.position = position;
            }
            // The request is capped by available(); for example, 100 bytes left and a size of 4096
            // reads at most 100.
            size = size > source.available() ? source.available() : size;
            int read = source.read(buffer, offset, size);
            if (read >= 0) {
                this.position = this.position + read;
                return read;
            }
        }catch (IOException e) {}

        // Any failure or end of stream lands here and forgets the position.
        this.position = -1;
        return -1;
    }

    @Override
    public final long getSize ()
    {
        return -1;
    }

    @Override
    public final void close ()
    {
    }
}
