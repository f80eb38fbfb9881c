/*
 * Converts four-component (cyan, magenta, yellow, black) colours and image data to RGB, backed by
 * one ICC colour space that every instance shares. The first constructor call loads the profile
 * into the static sharedSpace, from a file named by a system property or else from a bundled
 * resource. setColor converts a single colour through EnumeratedSpace and skips the conversion
 * when the components match the last ones it converted. toRgbBytes turns four interleaved bytes
 * per pixel into three RGB bytes.
 */
package org.jpedal.color;

import com.fenrevia.image.jpeg2000.EnumeratedSpace;

import org.jpedal.examples.handlers.ImageHandler;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.raw.FormDictionary;
import org.jpedal.utils.DebugLog;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * colour space backed by a shared ICC profile which caches
 * the last colour converted
 */
public class IccColorSpace extends ColorSpace2 {

	private static final long serialVersionUID = 4054062852632000027L;
		
	/**
	 * A value of -1 marks the cache as empty, so the first setColor call always converts unless
	 * its components are themselves -1.
	 */
	private float cachedC1=-1, cachedC2=-1, cachedC3=-1, cachedC4=-1;
	
	/**
	 * Set by loadProfile and then reused by every later instance instead of being loaded again.
	 */
	public static ColorSpace sharedSpace;

	private static final String[] strings;

	static {
		// Every entry is run through decode once, when the class loads, and later code picks
		// messages and property names by index.
		final String[] encoded={"", "", "", "", "", "", "", "", "", "", "", ""};
		strings=new String[encoded.length];
		for(int n=0;n<encoded.length;n++)
			strings[n]=decode(encoded[n]);
	}

	/**
	 * XORs each character with a repeating five-value key
	 */
	private static String decode(final String value) {
		// Each character is XORed with the key at position n%5, so index 7 uses the third key;
		// applying decode twice gives back the input.
		final char[] chars=value.toCharArray();
		for(int n=0;n<chars.length;n++){
			final int key;
			switch(n%5){
				case 0:
					key=24;
					break;
				case 1:
					key=84;
					break;
				case 2:
					key=120;
					break;
				case 3:
					key=58;
					break;
				default:
					key=8;
					break;
			}
			chars[n]=(char)(chars[n]^key);
		}
		return new String(chars).intern();
	}

	@Override
    public void resetCache(){
		// Clearing cyan alone is enough, because setColor converts again when any single component
		// differs from its cached value.
		cachedC1=-1;
	}
	
	private void loadProfile() {
		
		// Declared outside both try blocks so that the outer catch can close the stream on
		// failure.
		InputStream profileStream=null;
		
		try{
			try{
			    String iccprofileLocation=System.getProperty(strings[8]);
				if(iccprofileLocation==null)
					profileStream=getClass().getResourceAsStream(strings[9]);
	    		else{
	    			try {
						profileStream = new FileInputStream(iccprofileLocation);
					} catch (FileNotFoundException e) {
	    				try {
							// Logged, then rethrown unchecked; the outer catch still runs but
							// finds no open stream.
							throw new PdfException(strings[5] + iccprofileLocation + strings[11] + e);
						} catch (PdfException ex) {
							Logger.getLogger(IccColorSpace.class.getName()).log(Level.SEVERE, null, ex);
							throw new RuntimeException(ex);
						}
					}
	    		}
				
				sharedSpace=new ICC_ColorSpace(ICC_Profile.getInstance(profileStream));
				
			} catch (IOException e) {
				if(DebugLog.isEnabled())
					DebugLog.log(strings[3] + e);
				
				throw new RuntimeException(strings[7] + e + strings[10]);
			}
		} catch (Throwable t) {
			if(profileStream!=null)
				try {
					profileStream.close();
				} catch (IOException e) {
					if(DebugLog.isEnabled())
						DebugLog.log(strings[6] + e);
				}
			throw t;
		}

		if(profileStream!=null)
			try {
				profileStream.close();
			} catch (IOException e) {
				if(DebugLog.isEnabled())
					DebugLog.log(strings[4] + e);
			}
		
	}

	public IccColorSpace() {
		
		// componentCount is 4 for the four colour components.
		componentCount=4;
		
		//load once
		if(sharedSpace==null)
			loadProfile();
		
		// Every instance points at the same shared profile.
		colorSpace=sharedSpace;
		
		//set the colour space id
		setType(1498837125);
		
	}

	@Override
    public final void setFromStrings(final String[] vals, final int count) {
		
			// vals must hold at least count entries, and a bad number throws
			// NumberFormatException.
			float[] colorGroup=new float[count];
			for(int i=0;i<count;i++)
				colorGroup[i]=Float.parseFloat(vals[i]);
		
			
			setColor(colorGroup,count);
	}
	
	@Override
    public final void setColor(final float[] f, final int len) {
        
        // Missing components default to 1.0; with len=2 only cyan and magenta come from f.
        cyan=1.0f;
        yellow=1.0f;
        magenta=1.0f;
        black=1.0f;

        if(len>3){
            cyan=f[0];
            magenta=f[1];
            yellow=f[2];
            black=f[3];
        }else{
            if(len>0)
                cyan=f[0];
            if(len>1)
                magenta=f[1];
            if(len>2)
                yellow=f[2];
            if(len>3)
                black=f[3];
        }

        //setup function here for speed
        if((!(cachedC1==cyan))||(!(cachedC2==magenta))|| (!(cachedC3==yellow))||(!(cachedC4==black))){

            // Only runs when a component changed, so repeated colours reuse currentColor.
            rawValues=new float[]{cyan,magenta,yellow,black};
            cachedC1=cyan;
            cachedC2=magenta;
            cachedC3=yellow;
            cachedC4=black;

            // Components are expected in the 0-1 range and are truncated to 0-255, so 0.5 becomes
            // 127.
            final int[] rgb= EnumeratedSpace.getStaticRGB((int)(cyan*255), (int)(magenta*255), (int)(yellow*255), (int)(black*255));

            currentColor=new RgbColor(rgb[0], rgb[1], rgb[2]);
        }

    }

	@Override
    public final BufferedImage toImage(byte[] data, int w, int h,final float[] decodeArray,final int dataWidth, final int dataHeight,final boolean isJpeg, FormDictionary form) {

        return createImage(data, w, h, decodeArray, dataWidth, dataHeight);
	}
	
	@Override
    public byte[] toRgbBytes(final byte[] data,int rows, int w, boolean alreadySeen){
		
		// Four input bytes are read per pixel. If data is short, the limit drops to data.length-3
		// so that data[i+3] stays in bounds: w=10, rows=2 gives 80, but data of length 70 gives
		// 67, so 17 pixels are converted and the rest of rgbData stays zero.
		int maxPixels=(w*rows)*4;	
		
		if(maxPixels>data.length){
			maxPixels=data.length-3;
		}
		
		int total=0;
		
        final EnumeratedSpace enumSpace=new EnumeratedSpace();
		final byte[] rgbData=new byte[(w*rows)*3];
		
		for(int i=0;i<maxPixels;i=i+4){
			
			byte[] rgb=enumSpace.getRGB(data[i],data[i+1],data[i+2],data[i+3]);
			
			rgbData[total]=rgb[0];
			total++;
			rgbData[total]=rgb[1];
			total++;
			rgbData[total]=rgb[2];
			total++;
		}
				
		return rgbData;
			
	}
	
    @Override 
    public BufferedImage toImageChecked(final byte[] data, final int width, final int height, final float[] decodeArray,final int dataWidth,final int dataHeight,int narrowOutputTo8) throws PdfException {
        
        // When the handler returns null, the built-in conversion is used instead.
        final BufferedImage image= ImageHandler.decode(data, width, height, decodeArray, dataWidth, dataHeight);
        if(image!=null)
            return image;
        
        //fall back to the built-in conversion
        return createFallbackImage(data, dataWidth, dataHeight, decodeArray);
    }

    @Override
    public final byte[] decodeImage(final byte[] data) {
        // Sets the flag before decodeData runs.
        decodingImage=true;
		return decodeData(data);
	}

    public static ColorSpace createDefault() {

        ColorSpace colorspace;
        // Creating an instance makes sure the shared profile is loaded; a profile file named by
        // the property then takes its place, with try-with-resources closing the stream.
        colorspace = new IccColorSpace().getColorSpace();
        String iccprofileLocation = System.getProperty(strings[1]);
        if (iccprofileLocation != null) {
            try (FileInputStream profileIn = new FileInputStream(iccprofileLocation)) {
                colorspace = new ICC_ColorSpace(ICC_Profile.getInstance(profileIn));
            } catch (IOException f) {
                throw new RuntimeException(strings[2] + iccprofileLocation + strings[0] + f);
            }

        }

        return colorspace;
    }
}
