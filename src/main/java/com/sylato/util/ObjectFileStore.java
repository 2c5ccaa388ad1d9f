/*
 * Stores and restores one Java-serialized object per camera in a .dat file, in six directories
 * read from WTWAT_UbiaApplication: albumDataDir, categoryDataDir, collectionAlbumDir,
 * doorBellLogDir, fingerLockLogDir and searchHistoryDir. Each read method has a write method that
 * builds the same path for a non-null camera, so an object written by one is found by its partner;
 * the log pair also puts a caller-supplied date string before the uid. Every write replaces the
 * whole file. Every read returns null rather than throwing when the file is absent, holds a null,
 * or cannot be read.
 */
package com.sylato.util;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectFileStore {

    /**
     * Yields the camera's uid, or an empty string when camera is null.
     */
    private String getUidOrEmpty(CameraDevice camera) {
        String uidstr = "";
        if (camera != null) {
            uidstr = camera.uid;
        }
        return uidstr;
    }

    /**
     * Reads the object last stored by writeCachedObject from albumDataDir. A null camera makes
     * camera.uid throw inside the try, so the call prints the exception and returns null, as it
     * does for a missing file or a stored null.
     */
    public static Object readCachedObject(CameraDevice camera) {
        try {
            //创建一个ObjectInputStream对象，此时camera.uid+".dat"文件内容是序列化后的对象字节流。
            //camera.uid+".dat"文件不一定要是dat后缀，只要文件内容是对象的字节流都可以
            File file = new File(WTWAT_UbiaApplication.albumDataDir + camera.uid + ".dat");
            // Returning early means a camera that was never written gets null without
            // FileInputStream throwing FileNotFoundException and a stack trace being printed.
            if (!file.exists()) return null;
            FileInputStream fis = new FileInputStream(file.toString());
            Object obj;
            try {

                ObjectInputStream ois = new ObjectInputStream(fis);
                //再使用ObjectInputStream的方法将将camera.uid+".dat"文件内容的对象字节流重新转换为对象
                obj = ois.readObject();
                // Closing the ObjectInputStream also closes fis; the finally still closes fis when
                // readObject throws, for example on ClassNotFoundException or a corrupt stream.
                ois.close();
            } finally {
                fis.close();
            }
            // A stored null falls through to the final return null, so callers cannot tell it
            // apart from a missing or unreadable file.
            if (obj != null) {
                System.out.println("反序列化成功。");
                return obj;
            }
        } catch (Exception ex) {
            System.out.println("反序列化异常。" + ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same steps as readCachedObject, but reads categoryDataDir, the directory writeCachedObjectO
     * writes to.
     */
    public static Object readCachedObjectO(CameraDevice camera) {
        try {
            //创建一个ObjectInputStream对象，此时camera.uid+".dat"文件内容是序列化后的对象字节流。
            //camera.uid+".dat"文件不一定要是dat后缀，只要文件内容是对象的字节流都可以
            File file = new File(WTWAT_UbiaApplication.categoryDataDir + camera.uid + ".dat");
            if (!file.exists()) return null;
            FileInputStream fis = new FileInputStream(file.toString());
            Object obj;
            try {

                ObjectInputStream ois = new ObjectInputStream(fis);
                //再使用ObjectInputStream的方法将将camera.uid+".dat"文件内容的对象字节流重新转换为对象
                obj = ois.readObject();
                ois.close();
            } finally {
                fis.close();
            }
            if (obj != null) {
                System.out.println("反序列化成功。");
                return obj;
            }
        } catch (Exception ex) {
            System.out.println("反序列化异常。" + ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reads what writeCachedObjectR stored in collectionAlbumDir. A null camera is not mapped to
     * NOUID here; it throws inside the try and the method returns null.
     */
    public static Object readCachedObjectR(CameraDevice camera) {
        try {
            //创建一个ObjectInputStream对象，此时camera.uid+".dat"文件内容是序列化后的对象字节流。
            //camera.uid+".dat"文件不一定要是dat后缀，只要文件内容是对象的字节流都可以
            File file = new File(WTWAT_UbiaApplication.collectionAlbumDir + camera.uid + ".dat");
            if (!file.exists()) return null;
            FileInputStream fis = new FileInputStream(file.toString());
            Object obj;
            try {

                ObjectInputStream ois = new ObjectInputStream(fis);
                //再使用ObjectInputStream的方法将将camera.uid+".dat"文件内容的对象字节流重新转换为对象
                obj = ois.readObject();
                ois.close();
            } finally {
                fis.close();
            }
            if (obj != null) {
                System.out.println("反序列化成功。");
                return obj;
            }
        } catch (Exception ex) {
            System.out.println("反序列化异常。" + ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a log object from doorBellLogDir. The name is the date followed directly by the uid
     * with no separator, so date "D7" and uid "AB12" open D7AB12.dat; a null camera uses NOUID,
     * the same rule writeLogObject applies.
     */
    public static Object readLogObject(CameraDevice camera, String date) {
        try {
            String uidstr = "NOUID";
            if (camera != null) {
                uidstr = camera.uid;
            }
            //创建一个ObjectInputStream对象，此时camera.uid+".dat"文件内容是序列化后的对象字节流。
            //camera.uid+".dat"文件不一定要是dat后缀，只要文件内容是对象的字节流都可以
            File file = new File(WTWAT_UbiaApplication.doorBellLogDir + date + uidstr + ".dat");
            if (!file.exists()) return null;
            FileInputStream fis = new FileInputStream(file.toString());
            Object obj;
            try {

                ObjectInputStream ois = new ObjectInputStream(fis);
                //再使用ObjectInputStream的方法将将camera.uid+".dat"文件内容的对象字节流重新转换为对象
                obj = ois.readObject();
                ois.close();
            } finally {
                fis.close();
            }
            if (obj != null) {
                System.out.println("日志反序列化成功。" + date);
                return obj;
            }
        } catch (Exception ex) {
            System.out.println("日志反序列化异常。" + ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reads fingerLockLogDir, where a null camera maps to NOUID.dat as in writeCachedObjectT.
     */
    public static Object readCachedObjectT(CameraDevice camera) {
        try {
            String uidstr = "NOUID";
            if (camera != null) {
                uidstr = camera.uid;
            }
            //创建一个ObjectInputStream对象，此时camera.uid+".dat"文件内容是序列化后的对象字节流。
            //camera.uid+".dat"文件不一定要是dat后缀，只要文件内容是对象的字节流都可以
            File file = new File(WTWAT_UbiaApplication.fingerLockLogDir + uidstr + ".dat");
            if (!file.exists()) return null;
            FileInputStream fis = new FileInputStream(file.toString());
            Object obj;
            try {

                ObjectInputStream ois = new ObjectInputStream(fis);
                //再使用ObjectInputStream的方法将将camera.uid+".dat"文件内容的对象字节流重新转换为对象
                obj = ois.readObject();
                ois.close();
            } finally {
                fis.close();
            }
            if (obj != null) {
                System.out.println("反序列化成功。");
                return obj;
            }
        } catch (Exception ex) {
            System.out.println("反序列化异常。" + ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reads searchHistoryDir with the same NOUID rule as writeCachedObjectQ.
     */
    public static Object readCachedObjectQ(CameraDevice camera) {
        try {
            String uidstr = "NOUID";
            if (camera != null) {
                uidstr = camera.uid;
            }
            //创建一个ObjectInputStream对象，此时camera.uid+".dat"文件内容是序列化后的对象字节流。
            //camera.uid+".dat"文件不一定要是dat后缀，只要文件内容是对象的字节流都可以
            File file = new File(WTWAT_UbiaApplication.searchHistoryDir + uidstr + ".dat");
            if (!file.exists()) return null;
            FileInputStream fis = new FileInputStream(file.toString());
            Object obj;
            try {

                ObjectInputStream ois = new ObjectInputStream(fis);
                //再使用ObjectInputStream的方法将将camera.uid+".dat"文件内容的对象字节流重新转换为对象
                obj = ois.readObject();
                ois.close();
            } finally {
                fis.close();
            }
            if (obj != null) {
                System.out.println("反序列化成功。");
                return obj;
            }
        } catch (Exception ex) {
            System.out.println("反序列化异常。" + ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Serializes obj into albumDataDir as uid.dat, replacing earlier content; a null camera
     * returns at once and nothing is written. obj and every object it reaches must be
     * Serializable; otherwise writeObject throws NotSerializableException, which is only printed,
     * and by then the stream has already emptied the file.
     */
    public static void writeCachedObject(Object obj, CameraDevice camera) {
        if (null == camera)
            return;

        try {
            File file = new File(WTWAT_UbiaApplication.albumDataDir + camera.uid + ".dat");
            // Creating missing parent directories first keeps the FileOutputStream from failing
            // with FileNotFoundException on the first write to a fresh directory.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (file.exists() == false) {
                file.createNewFile();
            }

            // Opening without append truncates the file, so each call leaves exactly one object
            // rather than adding to an existing stream.
            FileOutputStream fos = new FileOutputStream(file.toString());
            try {
                //创建一个ObjectOutputStream对象，使用该对象将obj
                //序列化后存为camera.uid+".dat"文件的内容，此时camera.uid+".dat"文件内容为obj的对象字节流
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                // Flushing pushes the serializer's buffered bytes into fos; the finally closes fos
                // even if writeObject throws partway.
                oos.flush();
                fos.flush();
                oos.close();
            } finally {
                fos.close();
            }
            System.out.println("序列化成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as writeCachedObject, but into categoryDataDir for readCachedObjectO; a null
     * camera also skips the write.
     */
    public static void writeCachedObjectO(Object obj, CameraDevice camera) {
        if (null == camera)
            return;

        try {
            File file = new File(WTWAT_UbiaApplication.categoryDataDir + camera.uid + ".dat");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (file.exists() == false) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file.toString());
            try {
                //创建一个ObjectOutputStream对象，使用该对象将obj
                //序列化后存为camera.uid+".dat"文件的内容，此时camera.uid+".dat"文件内容为obj的对象字节流
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                oos.flush();
                fos.flush();
                oos.close();
            } finally {
                fos.close();
            }
            System.out.println("序列化成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes into collectionAlbumDir; unlike the album and category writers, a null camera is
     * written as NOUID.dat rather than skipped.
     */
    public static void writeCachedObjectR(Object obj, CameraDevice camera) {
        try {
            String uidstr = "NOUID";
            if (camera != null) {
                uidstr = camera.uid;
            }
            File file = new File(WTWAT_UbiaApplication.collectionAlbumDir + uidstr + ".dat");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (file.exists() == false) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file.toString());
            try {
                //创建一个ObjectOutputStream对象，使用该对象将obj
                //序列化后存为camera.uid+".dat"文件的内容，此时camera.uid+".dat"文件内容为obj的对象字节流
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                oos.flush();
                fos.flush();
                oos.close();
            } finally {
                fos.close();
            }
            System.out.println("序列化成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes one object per date and uid into doorBellLogDir under the date+uid name readLogObject
     * opens, so a second write with the same pair overwrites the first.
     */
    public static void writeLogObject(Object obj, CameraDevice camera, String date) {
        try {
            String uidstr = "NOUID";
            if (camera != null) {
                uidstr = camera.uid;
            }
            File file = new File(WTWAT_UbiaApplication.doorBellLogDir + date + uidstr + ".dat");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (file.exists() == false) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file.toString());
            try {
                //创建一个ObjectOutputStream对象，使用该对象将obj
                //序列化后存为camera.uid+".dat"文件的内容，此时camera.uid+".dat"文件内容为obj的对象字节流
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                oos.flush();
                fos.flush();
                oos.close();
            } finally {
                fos.close();
            }
            System.out.println("日志序列化成功。" + date);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes to fingerLockLogDir for readCachedObjectT; a null camera writes NOUID.dat.
     */
    public static void writeCachedObjectT(Object obj, CameraDevice camera) {
        try {
            String uidstr = "NOUID";
            if (camera != null) {
                uidstr = camera.uid;
            }
            File file = new File(WTWAT_UbiaApplication.fingerLockLogDir + uidstr + ".dat");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (file.exists() == false) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file.toString());
            try {
                //创建一个ObjectOutputStream对象，使用该对象将obj
                //序列化后存为camera.uid+".dat"文件的内容，此时camera.uid+".dat"文件内容为obj的对象字节流
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                oos.flush();
                fos.flush();
                oos.close();
            } finally {
                fos.close();
            }
            System.out.println("序列化成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes to searchHistoryDir for readCachedObjectQ, with the same NOUID rule.
     */
    public static void writeCachedObjectQ(Object obj, CameraDevice camera) {
        try {
            String uidstr = "NOUID";
            if (camera != null) {
                uidstr = camera.uid;
            }
            File file = new File(WTWAT_UbiaApplication.searchHistoryDir + uidstr + ".dat");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (file.exists() == false) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file.toString());
            try {
                //创建一个ObjectOutputStream对象，使用该对象将obj
                //序列化后存为camera.uid+".dat"文件的内容，此时camera.uid+".dat"文件内容为obj的对象字节流
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                oos.flush();
                fos.flush();
                oos.close();
            } finally {
                fos.close();
            }
            System.out.println("序列化成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
