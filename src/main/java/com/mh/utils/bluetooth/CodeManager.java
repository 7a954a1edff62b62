/*
 * Turns either a firmware binary or a list of G-code lines into ordered lists of IPack objects and
 * keeps them in codes. The constructors choose the path: a file name goes through AddBinFile,
 * while lines go through load, which may append newlines and then calls AddGocdes. Both builders
 * frame the data packs with a start pack and an end pack. Each data pack's PackCount is set to the
 * number of data packs. Every pack is numbered from the static requestNo counter, which all
 * instances share and which keeps counting across builds.
 */
package com.mh.utils.bluetooth;

import com.mh.utils.bluetooth.pack.CodeException;
import com.mh.utils.bluetooth.pack.PackBase;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.SelectFun;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CodeManager {

    /**
     * Next request number to hand out. Each built pack takes the current value and then increments
     * it, so numbers keep rising across every CodeManager.
     */
    public static int requestNo = 1;

    public static float speedBufferMM = 5;
    public static boolean isSpeedBuffer = true;
    

    /**
     * Upper bound for the estimated size of one G-code pack; AddGocdes compares its character
     * estimate against this value.
     */
    int maxLength=1024;
    public List<List<IPack>> codes=new ArrayList<>();


    /**
     * When true, a pack that ends while the laser is on gets an M05 line, and the next pack
     * repeats the last M03 line first.
     */
    private boolean packWithAutoCloseLaster =true;


    /**
     * Selects the firmware chunk size in AddBinFile: 2 reads 2048 bytes per pack, and any other
     * value reads 1024.
     */
    public static int MachineModel = 2;
    public static int Version = 0;

    /**
     * Builds one list of firmware update packs from the file and adds it to codes.
     */
    public CodeManager(String BinFileName) {
        List<IPack> gcds=AddBinFile(BinFileName);
        codes.add(gcds);
    }
    public CodeManager(List<String> lines) throws CodeException {
        load(lines,false);
    }

    public CodeManager(List<String> lines,boolean autoAddNewLine) throws CodeException {

        load(lines,autoAddNewLine);
    }
    /**
     * Builds a start pack (StartUpdate), data packs (Updateing) and an end pack (UpdateEnd).
     * Example: a 5000-byte file with MachineModel 2 gives data packs of 2048, 2048 and 904 bytes,
     * indexed 1 to 3, so five packs in all.
     */
    public List<IPack> AddBinFile(String binFileName)
    {
            List<IPack> cmds = new ArrayList<>();
            int packCount = 1;
            int len = 0;
            byte[] buf;
            if (MachineModel == 2) {
                buf = new byte[2048];
            } else {
                buf = new byte[1024];
            }
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(binFileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            cmds.add(new PackBase(PackCommand.StartUpdate, new byte[0], 1, 1));

            // Reads until read returns 0 or -1. Each positive read becomes one data pack holding
            // only the bytes read, so the last pack can be short.
            while (true) {
                try {
                    len = fis.read(buf, 0, buf.length);
                } catch (IOException e) {
                    // A file that can't be read to its end is not sent in part.
                    throw new RuntimeException(e);
                }
                if (len > 0) {
                    cmds.add(new PackBase(PackCommand.Updateing, Linq.load(buf, byte.class).take(len).toByteArray(), packCount++, 0));
                }
                if (len <= 0) {
                    break;
                }
            }

            cmds.add(new PackBase(PackCommand.UpdateEnd, new byte[0], 1, 1));

            // Counts the data packs as the list size minus the start and end packs; the value is
            // stored through a byte cast.
            Linq.load(cmds).where(new WhereFun<IPack>() {
                @Override
                protected boolean isMatch(IPack item) {
                    return item.Command == PackCommand.Updateing;
                }
            }).foreach(new ForeachFun<IPack>() {
                @Override
                protected void Run(IPack pack) {
                    pack.PackCount = (byte) (cmds.size() - 2);
                }
            });
            for (IPack item : cmds) {
                //拆包请求
                item.RequestNo = requestNo++;
            }

            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return cmds;
    }
    /**
     * Lines are joined as they are, so without autoAddNewLine each line must carry its own line
     * end. With it, "G1 X1" becomes "G1 X1\n" before packing.
     */
    private void load(List<String> lines,boolean autoAddNewLine) throws CodeException {

        List<IPack> gcds;
        if(autoAddNewLine)
        {
            List<String> withNewLine= Linq.load(lines).select(new SelectFun<String,String>(){
                @Override
                protected String select(String item) {
                    return item+"\n";
                }
            }).toList();
            gcds=AddGocdes(withNewLine);
        }
        else
        {
            gcds=AddGocdes(lines);
        }
        codes.add(gcds);
    }
    /**
     * Last value returned by isNearGray; zero means no value has been stored yet.
     */
    int nearGrayLast = 0;
    private int isNearGray(boolean clear, int nearGray) {
        return isNearGray(clear,nearGray,8);
    }
    /**
     * Returns the stored value unless a change is forced. A clear request, a zero input or a zero
     * store replaces it, and so does a step larger than wc. Example with store 100 and wc 8: input
     * 105 returns 100, while input 110 returns 110 and becomes the new store.
     */
    private int isNearGray(boolean clear, int nearGray, int wc) {
        if (clear || nearGray==0 || nearGrayLast == 0) {
            nearGrayLast = nearGray;
        }
        if (Math.abs(nearGrayLast - nearGray) > wc) {
            nearGrayLast = nearGray;
        }
        return nearGrayLast;
    }
    /**
     * Builds a start pack (Cutting), G-code data packs (Gcodeing) and an end pack (GcodeEnd);
     * data indices run from 1 without gaps.
     */
    private List<IPack> AddGocdes(List<String> lines) throws CodeException {

            int index = 1;
            List<IPack> cmds = new ArrayList<>();

            IPack sp = PackBase.CreateInstance(PackCommand.Cutting);
            sp.Command = PackCommand.Cutting;
            sp.Data = new byte[0];
            sp.Index = 1;
            sp.PackCount = 1;
            cmds.add(sp);

            StringBuilder gcode = new StringBuilder();
            String lastM03Line = "";
            for (String line : lines) {
                // Estimates the pack size if this line were added: the current text, the line and
                // a fixed 30 more. With 900 characters held and a 100-character line, 1030 exceeds
                // 1024, so the held text is sent first and the line starts the next pack.
                int len = gcode.length() + line.length() + 30;
                // 一次激光开启范围
                if(packWithAutoCloseLaster && !StringUtils.isNullOrEmpty(lastM03Line))
                {
                    // Reserves room for the four characters of "M05\n", which are appended when a
                    // pack is closed with the laser on.
                    len+=4;
                }

                if ( len>maxLength) {


                    if(packWithAutoCloseLaster && !StringUtils.isNullOrEmpty(lastM03Line)) {
                        gcode.append("M05\n");
                    }

                    byte[] buf = gcode.toString().getBytes();

                    sp = PackBase.CreateInstance(PackCommand.Gcodeing);
                    sp.Command = PackCommand.Gcodeing;
                    sp.Data = buf;
                    sp.Index = index++;
                    cmds.add(sp);

                    gcode.setLength(0);
                    // Starts the new pack with the stored M03 line, so the laser state carries
                    // over the pack boundary.
                    if(packWithAutoCloseLaster && !StringUtils.isNullOrEmpty(lastM03Line))
                    {
                        gcode.append(lastM03Line);
                    }
                    gcode.append(line);

                } else {
                    gcode.append(line);
                }
                // Tracks laser state: a line starting with "M03 " is remembered, and an M05
                // line clears it, also when that line starts a new pack.
                if (line.startsWith("M03 ")) {
                    lastM03Line = line;
                } else if (line.startsWith("M05")) {
                    lastM03Line = "";
                }
            }

            // Sends whatever remains after the last line. With no input lines, only the start and
            // end packs are built.
            if (gcode.length() > 0) {
                byte[] buf = gcode.toString().getBytes();

                sp = PackBase.CreateInstance(PackCommand.Gcodeing);
                sp.Command = PackCommand.Gcodeing;
                sp.Data = buf;
                sp.Index = index;
                cmds.add(sp);
                gcode.setLength(0);
            }

            sp = PackBase.CreateInstance(PackCommand.GcodeEnd);
            sp.Command = PackCommand.GcodeEnd;
            sp.Data = new byte[0];
            sp.Index = 1;
            sp.PackCount = 1;
            cmds.add(sp);

            Linq.load(cmds).where(new WhereFun<IPack>() {
                @Override
                protected boolean isMatch(IPack item) {
                    return item.Command == PackCommand.Gcodeing;
                }
            }).foreach(new ForeachFun<IPack>() {
                @Override
                protected void Run(IPack pack) {
                    // Every data pack carries the total number of data packs, which is the list
                    // size minus the start and end packs.
                    pack.PackCount = cmds.size() - 2;
                }
            });

            for (IPack item : cmds) {
                //拆包请求
                item.RequestNo = requestNo++;
            }


            return cmds;

    }

}
