/*
 * Blocks until a fixed four-byte marker arrives as consecutive bytes on the socket, reading one
 * byte at a time. Bytes after the marker stay in the stream for the caller.
 */
package com.ixdevo.mach.android.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SyncMarkerReader {
    private static int []syncMarker = {0x26, 0x98, 0x14, 0x37};

    public static boolean awaitMarker(Socket socket)
    {
        boolean res = true;
        try {
            InputStream in = socket.getInputStream();
            int foundMarkers = 0;
            byte []b = new byte[1];
            int len = in.read(b);
            while (len == 1)
            {
                // On a mismatch, the count restarts at 1 if the byte equals the first marker byte
                // and at 0 otherwise.
                if (syncMarker[foundMarkers] == (b[0] & 0xFF))
                {
                    foundMarkers ++;

                    if (foundMarkers >= syncMarker.length)
                        break;
                }
                else
                    foundMarkers = (syncMarker[0] == (b[0] & 0xFF)) ? 1 : 0;

                len = in.read(b);
            }

            // End of stream before the full marker returns false, as does any exception.
            if (len != 1)
                res = false;
        } catch (SocketTimeoutException e)
        {
            e.printStackTrace();
            res = false;
        } catch (IOException e) {
            e.printStackTrace();
            res = false;
        } catch (Exception e)
        {
            e.printStackTrace();
            res = false;
        }

        return res;
    }
}
