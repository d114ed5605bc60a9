package com.obsabex.alphagame.util;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.obsabex.alphagame.model.MappableBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Iterator;

/**
 *
 * Util contains generic functions that should potentially be shared within the entire project.
 *
 */
public class Util {

   /**
    * Iterates over a copy of the world's bodies (libGDX 0.9.9 fills an Array where 0.9.8 returned an iterator).
    */
   public static final Iterator<Body> getBodies(World world) {
      Array<Body> bodies = new Array<Body>();
      world.getBodies(bodies);
      return bodies.iterator();
   }

   /**
    * Iterates over a copy of the world's joints.
    */
   public static final Iterator<Joint> getJoints(World world) {
      Array<Joint> joints = new Array<Joint>();
      world.getJoints(joints);
      return joints.iterator();
   }

   /**
    * Calculates the distance between two coordinates.
    *
    * @param x1 the x-coordinate of the first point
    * @param y1 the y-coordinate of the first point
    * @param x2 the x-coordinate of the second point
    * @param y2 the y-coordinate of the second point
    * @return the distance between the two points as float
    */
   public static final float distance(float x1, float y1, float x2, float y2) {
      // Euclidean distance, e.g. from (0,0) to (3,4) is 5.
      return (float)Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
   }
   
   /**
    * Calculates the distance between the positions of two bodies.
    *
    * @param  body1 the first box2d body
    * @param  body2 the second box2d body
    * @return the distance between the two bodies center coordinates
    */
   public static final float distance(Body body1, Body body2) {
      return distance(body1.getPosition().x, body1.getPosition().y,
                      body2.getPosition().x, body2.getPosition().y);
   }

   /**
   * Copies a file from srFile to dtFile.
   *
   * @param  srFile source file
   * @param  dtFile destination file
   */   
    public static void copyfile(String srFile, String dtFile){
	      // Failures are only printed, and the method returns normally either way.
	      try{
	      File f1 = new File(srFile);
	      File f2 = new File(dtFile);
	      try (InputStream in = new FileInputStream(f1); OutputStream out = new FileOutputStream(f2)) {
	      byte[] buf = new byte[1024];
	      int len;
	      // read returns -1 at end of file, which ends the loop; each chunk copies only the len
	      // bytes actually read.
	      while ((len = in.read(buf)) > 0){
	      	out.write(buf, 0, len);
	      }
	      }
      }
      catch(FileNotFoundException ex){
	      System.out.println(ex.getMessage() + " in the specified directory.");
       }
      catch(IOException e){
	      System.out.println("Error!: " + e.getMessage());
      }
    }
    
    /**
    * Checks whether two collision objects are of the specified pair of types, in either order.
    *
    * @param  m1 the first collision object
    * @param  m2 the second collision object
    * @param  type1 the first type
    * @param  type2 the second type
    * @return true or false respectively
    */
    public static final boolean isPairOfTypes(MappableBody m1, MappableBody m2, int type1, int type2) {
    	// The order of the pair doesn't matter: bodies typed (B, A) match types (A, B).
    	return (m1.getBindBody().getGameTypeAsInt() == type1 &&
    			m2.getBindBody().getGameTypeAsInt() == type2) || 
    			(m1.getBindBody().getGameTypeAsInt() == type2 &&
    	    			m2.getBindBody().getGameTypeAsInt() == type1);
    }
    
    /**
    * Returns the MappableBody object with the specified type, or null if neither has it.
    *
    * @param  m1 the first collision object
    * @param  m2 the second collision object
    * @param  type the type to look for
    */
    public static MappableBody getMappableByType(MappableBody m1, MappableBody m2, int type) {
    	// If both objects have the type, m1 is returned.
    	return m1.getBindBody().getGameTypeAsInt() == type ? m1 :
    		m2.getBindBody().getGameTypeAsInt() == type ? m2 :
    			null;
    }
    
    /**
    * Returns the body with the specified type, or null if neither has it.
    *
    * @param  b1 the first collision body
    * @param  b2 the second collision body
    * @param  type the type to look for
    */
    public static Body getBodyByType(Body b1, Body b2, int type) {
    	// Each body's user data must be a MappableBody, or the cast throws.
    	return ((MappableBody) b1.getUserData()).getBindBody().getGameTypeAsInt() == type ? b1 :
    		((MappableBody) b2.getUserData()).getBindBody().getGameTypeAsInt() == type ? b2 :
    			null;
    }
    
    /**
     * Returns null when bNot is neither body. If both are bNot, b2 is returned.
     */
    public static Body getOther(Body b1, Body b2, Body bNot) {
       return b1 == bNot ? b2 :
          b2 == bNot ? b1 : 
          null;
    }
    
    /**
     * Null, empty or non-numeric input yields the default. "NaN" and "Infinity" parse as numbers.
     */
    public static float parseFloat(String string, float defaultValue) {
    	try {
    		return Float.parseFloat(string);
    	} catch (Exception e) {
    		// Do nothing. Just return the default value.
    	}
    	return defaultValue;
    }
    
    public static boolean isEmpty(String string) {
    	return string == null || string.length() == 0;
    }
    
    /**
     * Rotates (xEnd, yEnd) about the origin by angle in radians, counter-clockwise. Rotating (1,0)
     * about (0,0) by pi/2 gives about (0,1). result needs at least two slots.
     */
    public static void rotatePoint(float xOrigin, float yOrigin, float xEnd, float yEnd, float angle, float[] result) {
        double tempx = xOrigin + (Math.cos(angle) * (xEnd - xOrigin) - Math.sin(angle) * (yEnd - yOrigin));
        double tempy = yOrigin + (Math.sin(angle) * (xEnd - xOrigin) + Math.cos(angle) * (yEnd - yOrigin));
        result[0] = (float)tempx;
        result[1] = (float)tempy;
    }
    
    /**
     * Compares two floats with a fixed tolerance.
     * 
     * @param a floating point
     * @param b floating point
     * @return true if a and b differ by less than 0.00001
     */
    public final static boolean floatingEquals(float a, float b) {
        // The comparison is strict, so values exactly 0.00001 apart are not equal.
        return a > b ? a - b < 0.00001f : b - a < 0.00001f;
    }
    
    public final static boolean floatingEquals(float a, float b, float delta) {
        return a > b ? a - b < delta : b - a < delta;
    }
    
    public static String fileContentsToString(String filePath) throws Exception {
        File file = new File(filePath);
        FileInputStream fis = new FileInputStream(file);
        try {
            // Decodes with the platform default charset. Closing fis in finally also releases the
            // reader.
            Reader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder out = new StringBuilder();
            char[] buffer = new char[8192];
            int read;
            while ((read = reader.read(buffer, 0, buffer.length)) > 0) {
                out.append(buffer, 0, read);
            }
            return out.toString();
        } 
        finally 
        {
            fis.close();
        }
    }
    
    /**
     * Every line, the last included, ends with "\n", so "\r\n" line ends become "\n". The passed
     * stream is closed on success.
     */
    public static String fileContentsToString(InputStream is) throws Exception {
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      
      StringBuilder sb = new StringBuilder();
      String line = null;
      while ((line = reader.readLine()) != null) {
        sb.append(line).append("\n");
      }
      
      is.close();
      
      return sb.toString();
}

    public static void stringToFile(File file, String string) throws Exception {
        // An existing file is overwritten, and the bytes use the platform default charset.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(string.getBytes());
        }
    }
    
}
