// Stand-in for android.serialport.SerialPort of the serial-port library (a JNI class that opens a
// tty node and sets its line speed), which no registry serves. This one opens the node as a plain
// file for reading and writing; the baud rate is kept but there is no line to set it on.
package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;
    public final int baudrate;

    public SerialPort(String path, int baudrate) throws SecurityException, IOException {
        File device = new File(path);
        this.baudrate = baudrate;
        this.inputStream = new FileInputStream(device);
        this.outputStream = new FileOutputStream(device, true);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            inputStream.close();
        } catch (IOException ignored) {
        }
        try {
            outputStream.close();
        } catch (IOException ignored) {
        }
    }
}
