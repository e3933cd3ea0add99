/*
 * Two pairs of zlib helpers built on Deflater and Inflater, each draining output in 1024-byte
 * chunks into a ByteArrayOutputStream. getDeflated and getInflated return null when something
 * fails, while compress and decompress hand back the input array instead. Every call creates its
 * own Deflater or Inflater and ends it, so the methods share no state.
 */
package com.zy.phone.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Compression {
	public static byte[] getDeflated(String text){
		byte[] output = null;
		byte[] input = text.getBytes();
		// Inputs of 100 bytes or fewer skip compression. An 80-byte string comes back as its own
		// 80 bytes, while a 500-byte string is deflated at BEST_COMPRESSION. Bytes come from the
		// platform default charset.
		if(input.length<=100){
			return text.getBytes();
		}
		try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        
            Deflater compresser = new Deflater();
            compresser.setLevel(Deflater.BEST_COMPRESSION);
            compresser.setInput(input, 0, input.length);   
            compresser.finish();

            byte[] buffer = new byte[1024];
            // deflate may fill only part of the stream per call, so it loops until the deflater
            // reports finished.
            while (!compresser.finished()) {
                int count = compresser.deflate(buffer);
                bos.write(buffer, 0, count);
            }

            compresser.end();
            output= bos.toByteArray();       
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();            
        }
        return output;
	}
	/** 
     * 解压缩 
     */  
    public static byte[] getInflated(byte[] input) {  
    	byte[] output = null; 
    	Inflater decompresser;
    	ByteArrayOutputStream bos;
    	// A null input makes input.length throw here, and the method returns null before any
    	// Inflater is created.
    	try{
            bos = new ByteArrayOutputStream(input.length);  
            decompresser = new Inflater();  
    	}catch(Exception e){
    		return output;
    	}
    	try{
            decompresser.setInput(input);  
              
            byte[] buffer = new byte[1024];  
            while (!decompresser.finished()) {  
                int count = decompresser.inflate(buffer);  
                // Without this check, truncated data or data needing a dictionary would keep
                // inflate returning 0 without ever finishing, looping forever. Throwing ends the
                // loop, and the method returns null.
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary()))
                    throw new DataFormatException("incomplete data");
                bos.write(buffer, 0, count);  
            }  
            output = bos.toByteArray();  
            bos.close();  
    	} catch (Exception e) {  
            e.printStackTrace();  
        } finally{
            try {  
                decompresser.end();
            }catch(Exception e){
            }
        }
        return output;  
    }  
    
	/**
	 * 压缩，失败时返回原数据
	 */
	public static byte[] compress(byte[] data) {
		// Starts as the input, so an exception in the loop returns the original bytes. Compression
		// uses the default level.
		byte[] output = data;
		Deflater compresser = new Deflater();

		compresser.reset();
		compresser.setInput(data);
		compresser.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);

		try {
			byte[] buf = new byte[1024];
			while (!compresser.finished()) {
				int i = compresser.deflate(buf);
				bos.write(buf, 0, i);
			}
			output = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
				
			}
		}
		compresser.end();
		return output;
	}
	/**
	 * 解压，失败时返回原数据
	 */
	public static byte[] decompress(byte[] data) {
		// Uses the same fallback: data that cannot be inflated, such as uncompressed bytes, comes
		// back unchanged.
		byte[] output = data;
		Inflater decompresser = new Inflater();
		decompresser.reset();
		decompresser.setInput(data);

		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary()))
					throw new DataFormatException("incomplete data");
				bos.write(buf, 0, i);
			}
			output = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
				
			}
		}

		// end frees the Inflater's native memory; it runs after the finally block rather than
		// inside it.
		decompresser.end();
		return output;
	}
}
