/*
 * Takes an image painted under a graphics state's CTM and produces a copy that is scaled, skewed
 * or flipped to its page size, along with integer page bounds for placing it. The constructor
 * divides the CTM's scale and skew terms by the image's pixel size to get a transform.
 * applyTransform turns that transform into an AffineTransformOp, and applyFilter renders through
 * it into a new ARGB image. computeBounds then derives x, y, width and height from the CTM alone.
 * crop can be called afterwards to clip the stored image to a page-space Area and shrink the
 * bounds to match.
 */
package org.jpedal.images;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import org.jpedal.color.ColorHints;
import org.jpedal.io.ImageHelper;
import org.jpedal.objects.PdfGraphicsState;
import org.jpedal.utils.DebugLog;

/**
 * structure to deal with transformed images.
 */
public class TransformedImage {

	
  /** transformed image */
  private BufferedImage image;
  
  /** CTM when image added to page */
  private final float[][] ctm;

  /** transform*/
  private final float[][] matrix;
  
  /** page location of image*/
  private int x;
  
  /** page location of image */
  private int y;
  
  /** page width of image */
  private int width;
  
  /** page height of image */
  private int height;
  
  
    /**
     * Handle images on a page. Takes the image and applies any transforms<br>
     * image can be retrieved by calling getImage and width/height from
     * getWidth2()and getHeight2()
     *
     * @param gs
     * @param imageToScale
     */
  public TransformedImage(PdfGraphicsState gs, BufferedImage imageToScale) {
    // Both gs and imageToScale are dereferenced at once, so neither may be null, and gs.CTM must
    // be at least 3 by 3.
    image= imageToScale;
    
    int w = image.getWidth();
    int h = image.getHeight();
    ctm = gs.CTM;

        //apply tranform
    	
    	//dividing by image height and width scales the image in the same step
        matrix=new float[3][3];
        
		// Dividing by w and h folds pixel-to-page scaling into the matrix: a 100 pixel wide image
		// with ctm[0][0] of 200 gives 2, so each pixel spans two page units. The skew terms are
		// negated, and the translation row is copied unscaled.
		matrix[0][0] = ctm[0][0]/w;
		matrix[0][1] = -(ctm[0][1]/w);
		matrix[0][2] = 0;
		matrix[1][0] = -(ctm[1][0]/h);
		matrix[1][1] = ctm[1][1]/h;
		matrix[1][2] = 0;
		matrix[2][0] = ctm[2][0];
		matrix[2][1] = ctm[2][1];
		matrix[2][2] = 1;
		
		
		//if rounding makes very close to 1 pt
		for(int ii=0;ii<3;ii++){
			for(int jj=0;jj<3;jj++){
				// Entries strictly between 0.99 and 1 are snapped to 1, so a rounded scale such as
				// 0.995 on the diagonal counts as unscaled and can let applyTransform skip the
				// image.
				if((matrix[jj][ii]>0.99)&(matrix[jj][ii]<1)){
					matrix[jj][ii] = 1f;
				}
			}
		}

    /**apply transform*/
    applyTransform(w, h);
    
    /**compute page bounds of image*/
    init();
  }

private void applyTransform(int w, int h) {
	// Nothing happens when the 2 by 2 part is the identity. Otherwise the w by h rectangle is
	// transformed to find where the output lands, and the transform is rebuilt with minus that
	// corner as translation so the output starts at 0,0. Example: matrix[1][1] of -1 on a 10 pixel
	// high image maps y to -10..0, so the rebuilt transform adds 10 to y.
	if((matrix[0][0]!=1.0) ||
		  (matrix[1][1]!=1.0) ||
		  (matrix[0][1]!=0.0) ||
		  (matrix[1][0]!=0.0)) //if anything set, apply
		  {
		
		AffineTransform af=new AffineTransform(matrix[0][0],matrix[0][1],matrix[1][0],matrix[1][1],0.0f,0.0f);
		//new at used to ignore offset but get skews
	
		Area shape=new Area(new Rectangle(0,0,w,h));
		shape.transform(af);
	
		double y=shape.getBounds2D().getY();
		double x=shape.getBounds2D().getX();

		float x0 = matrix[0][0];
		float x1 = matrix[0][1];
		float x2 = matrix[1][0];
		float x3 = matrix[1][1];
		
		//Get back to origin after transformation
	    af=new AffineTransform(x0, x1, x2, x3, -x, -y);
		
		/** weird cases do not process */
		if((x0<0)) x0 =- x0;
		// The absolute values serve only this limit test, since af was already built from the
		// signed values; any scale or skew magnitude above 5 leaves the image untransformed.
		if((x1<0)) x1 =- x1;
		if((x2<0)) x2 =- x2;
		if((x3<0)) x3 =- x3;
		if((x0>5)||(x1>5)||(x2>5)||(x3>5)) return;
		
		AffineTransformOp transformOp=null;
		
		// Images at least 2 pixels in each direction always get the interpolating op.
		if((w>1)&&(h>1)){
			
			// For a pure axis swap with ctm[0][1] positive and ctm[1][0] negative, source x is
			// first mapped to width minus x, mirroring the image before af applies.
			if((ctm[0][0]==0) && (ctm[1][1]==0) && (ctm[0][1]>0) && (ctm[1][0]<0)){
				af.scale(-1, 1);
				af.translate(-image.getWidth(), 0);
			}
			/**apply the filters*/		
			transformOp=new AffineTransformOp(af, ColorHints.interpolationHints);
			
		}else{ //see if single line but only used if needed
    		
    		// For a one-pixel-high image, row samples are compared against the first sample, and
    		// interpolation hints are dropped only when the row is judged uniform; a
    		// one-pixel-wide image taller than one row keeps sameColor true.
    		boolean sameColor=true;
    		if(h==1){
    			
    			Raster r = image.getRaster();
    			int bands = r.getNumBands ();
    			int ww = r.getWidth ();
    			
    			int[] samples = new int[ww * bands + 1];
    			r.getPixels (0, 0, ww, 1, samples);
    			
    			/**compare samples of the line against the first sample*/
    			for (int band=0;band<bands;band++) {
    				int col = samples [0];
    				
    				for (int ab = 1; ab < ww; ab++) {
    					if (samples [ab * band] != col) {
    						ab = ww;
    						band=bands;
    						sameColor = false;
    					}
    				}
    			}
    		}
    		
    		if(sameColor)
    			transformOp=new AffineTransformOp(af, null);
    		else
    			transformOp=new AffineTransformOp(af, ColorHints.interpolationHints);
			
		}
		
		
		// Any rotation or skew in the CTM sends the image through ImageHelper.convertImage before
		// filtering.
		if((ctm[1][0]!=0)||(ctm[0][1]!=0))
			this.image = ImageHelper.convertImage(image);
				
		
		applyFilter(h, af, shape, transformOp);
        }
}

private void applyFilter(int h, AffineTransform af,
		Area shape, AffineTransformOp transformOp) {
	
	// Adding 0.7 before truncating rounds the height up only from .3 upward: 9.4 becomes 10 while
	// 9.2 stays 9. Both sides are forced to at least 1 so the BufferedImage can be created.
	int w1=(int) shape.getBounds2D().getWidth();
	int h1=(int) (0.7 + shape.getBounds2D().getHeight());
	
	if(h1<1)
		h1=1;
	if(w1<1)
		w1=1;
	
	BufferedImage temp=new BufferedImage(w1, h1,BufferedImage.TYPE_INT_ARGB);
	
	// Only images over one pixel high are filtered; with h of 1 the image stays as it was.
	if(h>1){
		boolean failed=false;
		try{
			transformOp.filter(image, temp);
			image=temp;
		}catch(Exception e){
			failed=true;
			if(DebugLog.isDebugging())
				DebugLog.write(strings[0]+e.getMessage());
		}
		
		// If filtering into the sized ARGB buffer throws, the op is rebuilt without hints and left
		// to create its own destination; if that also fails, image keeps its earlier value.
		if(failed){
			try{
				transformOp=new AffineTransformOp(af, null); //revert to filter without hints
				image=transformOp.filter(image, null);
			}catch(Exception e1){
				if(DebugLog.isDebugging())
					DebugLog.write(strings[1]+e1.getMessage());
			}
		}
		
	}
	
}

/**
 * calculate bounds of image on page
 */
private void init() {
	computeBounds();
}

/**
 * compute bounds and x,y,width,height
 */
private void computeBounds() {
	// With no rotation or skew, position is the CTM translation and size is the absolute scale.
	// For example, ctm rows [200,0], [0,-100], [50,700] give x 50, y 700, width 200 and height
	// 100, and the negative ctm[1][1] below then moves y to 600.
	if ((ctm[1][0] == 0) && (ctm[0][1] == 0)) { //normal image
    	x = (int) ctm[2][0];
		y = (int) (ctm[2][1]);
		width = (int) ctm[0][0];
		height = (int) ctm[1][1];
		
    	if (width < 0)
    		width = -width;
    	if (height < 0)
    		height = -height;
    }else{ //flipped rotated etc
    	
    	// When rotated or skewed, width and height are the lengths of the CTM's row vectors, and
    	// the two quarter-turn sign patterns shift the origin so that x, y follow the corner the
    	// code treats as top left.
    	width=(int) Math.sqrt(ctm[0][0]*ctm[0][0]+ctm[0][1]*ctm[0][1]);
    	height=(int) Math.sqrt(ctm[1][1]*ctm[1][1]+ctm[1][0]*ctm[1][0]); 
    	
    	if((ctm[1][0]>0 ) && (ctm[0][1]<0)){ //turned right
    		x=(int)ctm[2][0]; //track top left
			y=(int)(ctm[2][1]+ctm[0][1]);
    	}else if((ctm[1][0]<0 ) && (ctm[0][1]>0)){ //turned left
    		x=(int)(ctm[2][0]+ctm[1][0]); //track top left
			y=(int)ctm[2][1];
    	}else if((ctm[1][0]>0 ) && (ctm[0][1]>0)){ //turned inverted.
    		x=(int)ctm[2][0]; //track top left
			y=(int)ctm[2][1];
    	}else{ //assume upright
    		x=(int)ctm[2][0];
			y=(int)ctm[2][1];
    	}
    }
    
  	// These corrections run after either branch, so a negative diagonal entry always moves the
  	// origin back by the corresponding size.
  	if (ctm[1][1] < 0)
  		y -= height;
  	
  	if (ctm[0][0] < 0)
  		x -= width;

}

  /**
   * return y coord of page position
   */
    public final int getY2() {
        return y;
    }

    /**
     * return image
     */
    public final BufferedImage getImage() {
      return image;
    }
  
    /**
     * return width on page
     */
    public final int getWidth2() {
      return width;
    }
  
    /**
     * return height on page
     */
    public final int getHeight2() {
      return height;
    }

    /**
     * return x coord of page position
     */
    public final int getX2() {
      return x;
    }
  
	/**
   * 
   * @param mask
   */
  public final void crop(Area mask) {
  	
    // Clips the current image to mask, given in page space, then replaces image and the page
    // bounds with the clipped part; the clone leaves the caller's Area unchanged.
    Area newMask=(Area) mask.clone();
    
    int width=image.getWidth();
    int height= image.getHeight();
    
    // Custom and RGB images are drawn into an ARGB buffer so pixels outside the clip stay
    // transparent; other types keep their own type.
    int type= image.getType();
    if(type==BufferedImage.TYPE_CUSTOM)
    	type=BufferedImage.TYPE_INT_ARGB;
    else if(type==BufferedImage.TYPE_INT_RGB)
    	type=BufferedImage.TYPE_INT_ARGB;
    
    double xx=newMask.getBounds2D().getX();
    double yy=newMask.getBounds2D().getY();
    double hh=newMask.getBounds2D().getHeight();
    
    double imageOffset=(height-hh);
    double offset = this.y+imageOffset;
    
       
    //flip the areas to correct
    AffineTransform at=new AffineTransform();
    // Together these three steps map each point (x, y) to (x, hh - y), mirroring the mask
    // vertically.
    at.translate(-xx,-yy);
    at.scale(1.0,-1.0);
    at.translate(xx,-(yy+hh));
    newMask.transform(at);
    
    AffineTransform at1=new AffineTransform();  
    // The shift by -x and by offset (image page y plus pixel height minus mask height) moves the
    // mask into pixel space. Example: image y 600 and 100 pixels high, mask from 620 to 670: the
    // flip gives -620 to -570, and adding 650 gives rows 30 to 80.
    at1.translate(-x,offset);
    newMask.transform(at1);
    
    double fin_x=newMask.getBounds2D().getX();
    double fin_y=newMask.getBounds2D().getY();
    double fin_w=newMask.getBounds2D().getWidth();
    double fin_h=newMask.getBounds2D().getHeight();
    
    /**
     * create an image large enough to render whole image
     */
    BufferedImage maskImage=new BufferedImage(width, height,type);
    
   Graphics2D g2 = maskImage.createGraphics();
   
    try{
      // A buffer without alpha is filled white first, so the area outside the clip is white rather
      // than black.
      if(!maskImage.getColorModel().hasAlpha()){
        g2.setBackground(Color.white);
        g2.fill(new Rectangle(0,0,width,height));
      }
    }catch(Exception e){
    	throw e;
    }
   
      	g2.setClip(newMask);
      	
      	// The image is drawn at 0,0 with the mask as clip; a drawing failure is logged and does
      	// not stop the crop.
      	try{
	      	g2.drawImage(image,0,0,null);
      	}catch(Exception e){
      		DebugLog.write(strings[7]+e+strings[4]);
      	}
   
   //limit to valid settings
   
   if(fin_y<0){
     // Clamps the mask bounds so getSubimage gets a valid rectangle: a negative origin moves to 0
     // and reduces the size by the overhang, and sizes are cut to fit the buffer. Example: fin_x
     // -5 with fin_w 30 on a 20 wide image becomes 0 and 20.
     fin_h+=fin_y;
     fin_y=0;
   }
   if(fin_x<0){
     fin_w+=fin_x;
     fin_x=0;
   }
   
   if(fin_w>width)
     fin_w=width;
   if(fin_h>height)
     fin_h=height;
   
   if((fin_y+fin_h)>height)
     fin_h=(height-fin_y);
	  if((fin_x+fin_w)>width)
       fin_w=(width-fin_x);
   
   
   try{
      // If getSubimage still throws, the error is logged and image keeps its earlier value,
      // although the bounds below are updated anyway.
      image=maskImage.getSubimage((int)fin_x,(int)fin_y,(int)fin_w,(int)fin_h);
   }catch(Exception e){
     DebugLog.write(strings[6]+e+strings[2]+fin_x+strings[5]+fin_y+strings[3]+fin_w+strings[8]+fin_h+strings[9]);
   }
   
   
   /**
    * workout position on page from bounds
    */
   double xxx,yyy;
   // The new origin on each axis is the larger of the old page origin and the mask's page-space
   // corner, and the size becomes the clamped sub-image size.
   if(this.x>xx)
	    xxx=this.x;
	else
		xxx=xx;
   
	if(this.y>yy)
	    yyy=this.y;
	else
		yyy=yy; 
   
	x=(int) xxx;
   y=(int) yyy;
   this.width=(int) fin_w;
   this.height=(int) fin_h;
  }
  
  /**
   * Ten entries filled by the static initializer below, used only to build debug-log messages in
   * applyFilter and crop.
   */
  static private final String[] strings;

  static {
      // Works like the table builder in DialogHelper, but with ten slots and its own five-value
      // key cycle: the default case fills slot 0, cases 0 to 7 each fill the next slot, and case 8
      // fills slot 9 and ends the loop.
      String[] result = new String[10];
      String[] target = result;
      int index = 0;
      String encoded = "";
      int state = -1;
      outer: while (true) {
          int current = state;
          char[] chars = encoded.toCharArray();
          int length = chars.length;
          int pos = 0;
          int limit = length;
          char[] buffer = chars;
          int mode;
          if (length == 1) {
              mode = 0;
          } else {
              mode = 1;
          }
          while (true) {
              if (mode == 0) {
                  char[] work = buffer;
                  int at = pos;
                  while (true) {
                      char ch = work[at];
                      int key;
                      switch (pos % 5) {
                          case 0:
                              key = 61;
                              break;
                          case 1:
                              key = 107;
                              break;
                          case 2:
                              key = 17;
                              break;
                          case 3:
                              key = 23;
                              break;
                          default:
                              key = 57;
                              break;
                      }
                      work[at] = (char) (ch ^ key);
                      pos++;
                      if (limit != 0) {
                          break;
                      }
                      work = buffer;
                      at = limit;
                  }
                  mode = 1;
                  continue;
              }
              if (limit <= pos) {
                  String value = new String(buffer).intern();
                  switch (current) {
                      case 0:
                          target[index] = value;
                          target = result;
                          index = 2;
                          encoded = "";
                          state = 1;
                          continue outer;
                      case 1:
                          target[index] = value;
                          target = result;
                          index = 3;
                          encoded = "";
                          state = 2;
                          continue outer;
                      case 2:
                          target[index] = value;
                          target = result;
                          index = 4;
                          encoded = "";
                          state = 3;
                          continue outer;
                      case 3:
                          target[index] = value;
                          target = result;
                          index = 5;
                          encoded = "";
                          state = 4;
                          continue outer;
                      case 4:
                          target[index] = value;
                          target = result;
                          index = 6;
                          encoded = "";
                          state = 5;
                          continue outer;
                      case 5:
                          target[index] = value;
                          target = result;
                          index = 7;
                          encoded = "";
                          state = 6;
                          continue outer;
                      case 6:
                          target[index] = value;
                          target = result;
                          index = 8;
                          encoded = "";
                          state = 7;
                          continue outer;
                      case 7:
                          target[index] = value;
                          target = result;
                          index = 9;
                          encoded = "";
                          state = 8;
                          continue outer;
                      case 8:
                          target[index] = value;
                          break outer;
                      default:
                          target[index] = value;
                          target = result;
                          index = 1;
                          encoded = "";
                          state = 0;
                          continue outer;
                  }
              }
              mode = 0;
          }
      }
      strings = result;
  }
}
