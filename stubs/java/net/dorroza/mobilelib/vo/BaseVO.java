// Stands in for the maker's utility library class net.dorroza.mobilelib.vo.BaseVO.
package net.dorroza.mobilelib.vo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dorroza.mobilelib.Constants;

public class BaseVO implements Serializable {
    private static final long serialVersionUID = 1L;
    protected long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public static String dataFileName(long key) {
        return Constants.getDataStoreDir() + "vo_" + key + ".dat";
    }

    public static String dataListFileName(long key) {
        return Constants.getDataStoreDir() + "vo_" + key + "_list.dat";
    }

    /** The object saved in the file, or null when absent or unreadable. */
    private static Object read(String file) {
        if (file == null || !new File(file).isFile()) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean write(Object o, String file) {
        File f = new File(file);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
            try {
                out.writeObject(o);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static BaseVO loadVO(String file) {
        Object o = read(file);
        return o instanceof BaseVO ? (BaseVO) o : null;
    }

    public static boolean saveVO(BaseVO vo, String file) {
        return write(vo, file);
    }

    @SuppressWarnings("rawtypes")
    public static ArrayList loadVOList(String file) {
        Object o = read(file);
        return o instanceof ArrayList ? (ArrayList) o : null;
    }

    public static boolean saveVOList(List<?> list, String file) {
        return write(list instanceof ArrayList ? list : new ArrayList<Object>(list), file);
    }
}
