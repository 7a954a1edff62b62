package standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Stand-in for the laser engraver (a device: not rebuilt), reached through the BLE and FTDI
 * stand-ins. It answers as a protocol-60 machine, the way the app reads the protocol:
 * <ul>
 * <li>frames of commands 0-3 come in protocol 8 (FA CE, length, command, index, count, data
 * length, data, xor) and get the 8-byte answer (FA CE, length, command, index, ack, xor); the
 * FindCom answer (command 3) carries the protocol version in its length field and the machine
 * model in its index; commands 0, 1, 2 load firmware;</li>
 * <li>other frames come in protocol 60 (FA CE, length, command, ack, index, count, request number,
 * length twice, data length, data, CRC-32, xor) and are answered in the same layout with ack 0:
 * 4/5 focus on and off, 6 starts a carve, 8 brings its G-code, 9 ends it and the carve's finish
 * follows as ack 128, 10 starts the machine and is followed by ack 127;</li>
 * <li>a data pack (1 or 8) that comes again with the index just taken is a resend: it is
 * answered, not taken;</li>
 * <li>command 0x0B carries text lines, each answered by one 0x0B frame per output line: "V" and
 * Ctrl-X give the banner {@code MH_A_<firmware>_HW(<hwid>)['$' for help]}, "$$" the settings and
 * "ok", "?" and "#" the status, "$n=v" sets a setting, and every other line gets "ok".</li>
 * </ul>
 * It keeps what it is sent, for a run to check. Its own thread does the work.
 */
public final class Engraver {
    public static final String NAME = "MH-Laser", MAC = "C8:47:8C:5E:0A:21", SERIAL = "FT5E0A21";
    public static final int VERSION = 60, MODEL = 2;
    public static final String FIRMWARE = "3.0.1";
    private static final Pattern SETTING = Pattern.compile("\\$(\\d+)=(.*)");

    /** The link that carries the answers back. */
    public interface Port {
        void answer(byte[] bytes);
    }

    private static Engraver instance = new Engraver();

    public static synchronized Engraver get() {
        return instance;
    }

    /** Power-cycles the machine: factory settings, nothing received. */
    public static synchronized Engraver reset() {
        instance.mcu.shutdownNow();
        instance = new Engraver();
        return instance;
    }

    /** The hardware id in the banner; one with "XZ" marks a machine with limited use. */
    public final String hwid = System.getProperty("engraver.hwid", "3A5F0C21D4E6");
    /** Commands of the frames received, in order. */
    public final List<Integer> commands = new CopyOnWriteArrayList<>();
    public final List<String> lines = new CopyOnWriteArrayList<>();
    public final Map<Integer, String> settings = new ConcurrentSkipListMap<>();
    /** G-code lines of the ended carves. */
    public final List<String> carved = new CopyOnWriteArrayList<>();
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public volatile boolean focusing;

    private final ScheduledExecutorService mcu = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "engraver");
        thread.setDaemon(true);
        return thread;
    });
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    private final StringBuilder gcode = new StringBuilder();
    /** Index of the last data pack taken: the app resends a pack whose answer it missed. */
    private int taken;
    private Port port;

    private Engraver() {
        for (String setting : new String[]{"0=640.000", "1=640.000", "10=0.050", "188=500", "189=900000",
                "190=3600000", "191=900000", "192=0", "193=0"}) {
            String[] pair = setting.split("=");
            settings.put(Integer.valueOf(pair[0]), pair[1]);
        }
    }

    public void attach(Port port) {
        run(() -> {
            input.reset();
            this.port = port;
        });
    }

    public void detach(Port port) {
        run(() -> {
            if (this.port == port) this.port = null;
        });
    }

    /** Bytes from the link, in any pieces. */
    public void receive(byte[] bytes) {
        final byte[] copy = bytes.clone();
        run(() -> {
            input.write(copy, 0, copy.length);
            parse();
        });
    }

    /** A machine that is switched off takes nothing. */
    private void run(Runnable work) {
        try {
            mcu.execute(work);
        } catch (RejectedExecutionException off) {
        }
    }

    /** Takes each whole frame whose xor holds; other bytes are skipped. */
    private void parse() {
        byte[] in = input.toByteArray();
        int at = 0;
        while (in.length - at >= 4) {
            boolean head = in[at] == (byte) 0xFA && in[at + 1] == (byte) 0xCE;
            int length = head ? (in[at + 2] & 0xff) << 8 | in[at + 3] & 0xff : 0;
            if (length > 0 && in.length - at < length) break;
            if (length >= 10 && xor(in, at, length - 1) == in[at + length - 1]) {
                frame(Arrays.copyOfRange(in, at, at + length));
                at += length;
            } else {
                at++;
            }
        }
        input.reset();
        input.write(in, at, in.length - at);
    }

    private void frame(byte[] frame) {
        final int command = frame[4] & 0xff;
        commands.add(command);
        if (command <= 3) {
            int index = frame[5] & 0xff;
            if (command == 0) {
                firmware.reset();
                taken = 0;
            }
            if (command == 1 && index != taken) {
                firmware.write(frame, 9, frame.length - 10);
                taken = index;
            }
            send(command == 3 ? v8(VERSION, command, MODEL) : v8(8, command, index));
            return;
        }
        ByteBuffer in = ByteBuffer.wrap(frame);
        if (in.getInt(frame.length - 5) != crc(frame, frame.length - 5)) return;
        final int index = in.getShort(6) & 0xffff, count = in.getShort(8) & 0xffff, requestNo = in.getInt(10);
        String data = new String(frame, 20, in.getShort(18) & 0xffff);
        if (command == 0x0B) {
            for (String line : data.split("[\r\n]+")) {
                if (line.isEmpty()) continue;
                for (String out : execute(line)) send(v60(command, 0, index, count, requestNo, out));
            }
            return;
        }
        if (command == 4 || command == 5) focusing = command == 4;
        if (command == 6) {
            gcode.setLength(0);
            taken = 0;
        }
        if (command == 8 && index != taken) {
            gcode.append(data);
            taken = index;
        }
        send(v60(command, 0, index, count, requestNo, ""));
        if (command == 10) send(v60(command, 127, index, count, requestNo, ""));
        if (command == 9) {
            for (String line : gcode.toString().split("[\r\n]+")) {
                if (!line.trim().isEmpty()) carved.add(line.trim());
            }
            gcode.setLength(0);
            mcu.schedule(() -> send(v60(command, 128, index, count, requestNo, "")), 100, TimeUnit.MILLISECONDS);
        }
    }

    private List<String> execute(String line) {
        lines.add(line);
        if (line.equals("V") || line.equals("\u0018")) {
            gcode.setLength(0);
            return Collections.singletonList("MH_A_" + FIRMWARE + "_HW(" + hwid + ")['$' for help]");
        }
        if (line.equals("?") || line.equals("#")) {
            return Collections.singletonList("<Idle,MPos:0.000,0.000,0.000,WPos:0.000,0.000,0.000>");
        }
        if (line.equals("$$")) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<Integer, String> setting : settings.entrySet()) {
                out.add("$" + setting.getKey() + "=" + setting.getValue());
            }
            out.add("ok");
            return out;
        }
        Matcher setting = SETTING.matcher(line);
        if (setting.matches()) settings.put(Integer.valueOf(setting.group(1)), setting.group(2));
        return Collections.singletonList("ok");
    }

    private void send(byte[] answer) {
        if (port != null) port.answer(answer);
    }

    private static byte[] v8(int length, int command, int index) {
        byte[] frame = {(byte) 0xFA, (byte) 0xCE, (byte) (length >> 8), (byte) length, (byte) command, (byte) index, 0, 0};
        frame[7] = xor(frame, 0, 7);
        return frame;
    }

    private static byte[] v60(int command, int ack, int index, int count, int requestNo, String text) {
        byte[] data = text.getBytes();
        int length = data.length + 25;
        ByteBuffer frame = ByteBuffer.allocate(length);
        frame.put((byte) 0xFA).put((byte) 0xCE).putShort((short) length).put((byte) command).put((byte) ack)
                .putShort((short) index).putShort((short) count).putInt(requestNo)
                .putShort((short) length).putShort((short) length).putShort((short) data.length).put(data);
        frame.putInt(crc(frame.array(), length - 5));
        frame.put(xor(frame.array(), 0, length - 1));
        return frame.array();
    }

    private static byte xor(byte[] bytes, int from, int count) {
        byte sum = 0;
        for (int i = from; i < from + count; i++) sum ^= bytes[i];
        return sum;
    }

    private static int crc(byte[] bytes, int count) {
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, count);
        return (int) crc.getValue();
    }
}
