// Writes the placeholder pulse tones src/main/res/raw/pb000.wav .. pb100.wav (the original sounds are
// not in the project). Each is a tiny valid WAV: 8 kHz, 8-bit mono, 40 ms sine beep whose pitch rises
// with the index (index = SpO2 value chosen by library.opengl.HeartBeat), 400 Hz .. 900 Hz; and raw/high.wav.
// Run from the project root:  java build-tools/PlaceholderSounds.java
import java.io.*;
import java.nio.*;
import java.nio.file.*;

public class PlaceholderSounds {
    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args.length > 0 ? args[0] : "src/main/res/raw");
        Files.createDirectories(dir);
        for (int i = 0; i <= 100; i++) {
            Files.write(dir.resolve(String.format("pb%03d.wav", i)), tone(400 + 5 * i, 40));
        }
        // The threshold-alarm beep (R.raw.high, loaded by app.monitor.BackgroundTask): 1 kHz, 200 ms.
        Files.write(dir.resolve("high.wav"), tone(1000, 200));
    }

    static byte[] tone(double hz, int ms) {
        int rate = 8000, n = rate * ms / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
         .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(n);
        for (int s = 0; s < n; s++) {
            double fade = Math.min(1.0, Math.min(s, n - 1 - s) / 40.0);
            b.put((byte) (128 + (int) Math.round(60 * fade * Math.sin(2 * Math.PI * hz * s / rate))));
        }
        return b.array();
    }
}
