/*
 * Computes a stateless 32-bit MurmurHash3 over a byte range: each four-byte little-endian block is
 * mixed into the running hash, up to three trailing bytes are mixed in afterwards, and the length
 * plus a final avalanche finish it.
 */
package app.nfc;

public final class Murmur3Hash {
    // 32-bit MurmurHash3 over data[offset, offset + length) with the given seed.
    public static int hash32(byte[] data, int offset, int length, int seed) {
        int hash = seed;
        // Rounds the length down to a multiple of four and shifts it by the offset, e.g. offset 2,
        // length 7 gives blockEnd 6.
        int blockEnd = (length & ~3) + offset;
        for (; offset < blockEnd; offset += 4) {
            // The top byte needs no 0xff mask because shifting left by 24 drops its sign-extension
            // bits.
            int block = (data[offset] & 0xff | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | data[offset + 3] << 24) * -862048943;
            int mixed = hash ^ (block << 15 | block >>> 17) * 461845907;
            hash = (mixed >>> 19 | mixed << 13) * 5 - 430675100;
        }
        int tail = 0;
        int remainder = length & 3;
        int tailBlock;
        // Remainder 3 reads bytes blockEnd to blockEnd+2, 2 reads two, 1 reads only blockEnd with
        // tail still 0, and 0 skips tail mixing.
        if (remainder != 1) {
            if (remainder != 2) {
                if (remainder == 3) {
                    tail = (data[blockEnd + 2] & 0xff) << 16;
                    tail |= (data[blockEnd + 1] & 0xff) << 8;
                    tailBlock = (data[blockEnd] & 0xff | tail) * -862048943;
                    hash ^= (tailBlock >>> 17 | tailBlock << 15) * 461845907;
                }
            } else {
                tail |= (data[blockEnd + 1] & 0xff) << 8;
                tailBlock = (data[blockEnd] & 0xff | tail) * -862048943;
                hash ^= (tailBlock >>> 17 | tailBlock << 15) * 461845907;
            }
        } else {
            tailBlock = (data[blockEnd] & 0xff | tail) * -862048943;
            hash ^= (tailBlock >>> 17 | tailBlock << 15) * 461845907;
        }
        // The length, not the end index, is folded in, so the offset does not change the result.
        int finalized = hash ^ length;
        int mixedFirst = (finalized ^ finalized >>> 16) * -2048144789;
        int mixedSecond = (mixedFirst ^ mixedFirst >>> 13) * -1028477387;
        return mixedSecond ^ mixedSecond >>> 16;
    }
}
