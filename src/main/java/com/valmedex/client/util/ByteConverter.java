/*
 * Converts between ints and little-endian byte arrays of up to four bytes, zero-filling missing
 * high bytes.
 */
package com.valmedex.client.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ByteConverter {
    /**
     * Reads at most the first four bytes: {0x01, 0x02} gives 0x0201, which is 513.
     */
    public static int bytesToInt(byte[] bytes) {
        byte[] byteBuffer = new byte[4];
        System.arraycopy(bytes, 0, byteBuffer, 0, Math.min(bytes.length, byteBuffer.length));
        ByteBuffer wrapped = ByteBuffer.wrap(byteBuffer);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        return wrapped.getInt();
    }

    /**
     * endPos is exclusive, so a range covers zero to four bytes; a range outside the array makes
     * arraycopy throw.
     */
    public static int bytesToIntRange(byte[] bytes, int startPos, int endPos) {
        if (startPos > endPos || endPos - startPos > 4) {
            throw new IllegalArgumentException("bytes to int start or end error");
        }
        byte[] byteBuffer = new byte[4];
        System.arraycopy(bytes, startPos, byteBuffer, 0, endPos - startPos);
        ByteBuffer wrapped = ByteBuffer.wrap(byteBuffer);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        return wrapped.getInt();
    }

    /**
     * The order is set before asIntBuffer because the view takes the order in force when it is
     * created; intToBytes(513, 2) returns {0x01, 0x02}.
     */
    public static byte[] intToBytes(int number, int cutoffLength) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.asIntBuffer().put(number);
        return Arrays.copyOf(buffer.array(), Math.min(cutoffLength, 4));
    }
}
