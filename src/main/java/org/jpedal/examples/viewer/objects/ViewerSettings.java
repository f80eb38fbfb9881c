package org.jpedal.examples.viewer.objects;

import java.io.File;

/**
 * Provides a container for input parameters
 */
public class ViewerSettings {

	//Input and output path as strings
	private String inputPath;
	private String outputPath;
	private String splitInputPath;
	private String splitOutputPath;
	private String title;
	private char[] password;
	private char[] ownerPassword;
	private char[] userPassword;
    private char[] newPassword;
	private char[] confirmPassword;
    private String label;
	private int pageNumber;
	private int quality;

	private boolean splitPaths;

	private int rotation;
	private boolean overwrite;

	float minX, minY, maxX, maxY;

	//Getters and setters
	/** If split paths is used for separate input and output paths */
	public boolean isSplitPaths() {
		return splitPaths;
	}

	public void setSplitPaths(boolean splitPaths) {
		this.splitPaths = splitPaths;
	}

	/** Input path */
	public void setInputPath(String inputPath) {
		this.inputPath = inputPath;
	}

	/** Input path */
	public String getInputPath() {
		return inputPath;
	}

	/** The input path as a file, set by validate */
	public File getSourceFile() {
		return sourceFile;
	}

    private boolean grayscale;

	/** The output path */
	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	/** The output path */
	public String getOutputPath() {
		return outputPath;
	}

	/** The output path as a file, set by validate when split paths is not used */
	public File getOutputFile() {
		return outputFile;
	}

	/** If split paths is set to true this will be the input path */
	public void setSplitInputPath(String splitInputPath) {
		this.splitInputPath = splitInputPath;
	}

	/** If split paths is set to true this will be the input path */
	public String getSplitInputPath() {
		return splitInputPath;
	}

	/** The 'owner' password */
	public char[] getOwnerPassword() {
		return ownerPassword;
	}

	public void setOwnerPassword(char[] ownerPassword) {
		this.ownerPassword = ownerPassword;
	}

	/** If split paths is set to true this will be the output path */
	public String getSplitOutputPath() {
		return splitOutputPath;
	}

	/** If split paths is set to true this will be the output path */
	public void setSplitOutputPath(String splitOutputPath) {
		this.splitOutputPath = splitOutputPath;
	}

	/** The 'user' password */
	public char[] getUserPassword() {
		return userPassword;
	}

	/** The 'user' password */
	public void setUserPassword(char[] userPassword) {
		this.userPassword = userPassword;
	}

	/** The password */
	public void setPassword(char[] password) {
		this.password = password;
	}

	/** The password */
	public char[] getPassword() {
		return password;
	}

	public boolean isAutoRepeat() {
		return autoRepeat;
	}

	public void setAutoRepeat(boolean autoRepeat) {
		this.autoRepeat = autoRepeat;
	}

	private boolean autoRepeat;

	/** The title */
	public String getTitle() {
		return title;
	}

	/** The title */
	public void setTitle(String title) {
		this.title = title;
	}

	/** The page number */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/** The page number */
	public int getPageNumber() {
		return pageNumber;
	}

	public void setGrayscale(boolean grayscale) {
		this.grayscale = grayscale;
	}

	public boolean isGrayscale() {
		return grayscale;
	}

    /** The 'new' password */
    public void setNewPassword(char[] newPassword) {
        this.newPassword = newPassword;
    }

    /** The 'new' password */
    public char[] getNewPassword() {
        return newPassword;
    }

    /** The confirm password */
    public void setConfirmPassword(char[] confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    /** The confirm password */
    public char[] getConfirmPassword() {
        return confirmPassword;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

	/** The quality */
	public void setQuality(int quality) {
		this.quality = quality;
	}

	/** The quality */
	public int getQuality() {
		return quality;
	}

	/** Describes the current settings, or returns the status message if validation failed */
	@Override
	public String toString() {
		if(ready) {
            String output = messages[7] + sourceFile.getAbsolutePath() + '\n';
			if(splitPaths) {
				output = output + messages[2] + splitInputPath + '\n';
				output = output + messages[9] + splitOutputPath + '\n';
			} else output = output + messages[1] + outputPath + '\n';

			output = output + messages[0] + title + messages[3] + messages[6] + label +'\n' ;

			if(isAutoRepeat()) output = output + messages[8];
			if(isGrayscale()) output = output + messages[5];
			if(pageNumber != -1) output = output + messages[4];
			return output;
		} else {
			return statusMessage;
		}
	}

	private String statusMessage;
	private File sourceFile, outputFile;
	private boolean ready;

	/** Checks the input and output paths, sets the status message and returns false if they are rejected */
	public boolean validate() {
		sourceFile = new File(inputPath);

		if(sourceFile.exists() || sourceFile.isDirectory()) {

			if(!splitPaths) {
				outputFile = new File(outputPath);
				if(!outputFile.exists()||outputFile.isDirectory()) {
					statusMessage = messages[11];
					ready = false;
					return false;
				}
			}
			ready = true;
			return true;
		} else {
			statusMessage = messages[10];
			ready = false;
			return false;
		}
	}

	public boolean isDeleteSource() {
		return deleteSource;
	}

	public void setDeleteSource(boolean deleteSource) {
		this.deleteSource = deleteSource;
	}

	private boolean deleteSource;

	public void setBounds(float minXCoord, float minYCoord, float maxXCoord, float maxYCoord) {
		//ensure min smaller than max
		if(minXCoord<maxXCoord){
			minX=minXCoord;
			maxX=maxXCoord;
		}else{
			maxX=minXCoord;
			minX=maxXCoord;
		}

		if(minYCoord<maxYCoord){
			minY=minYCoord;
			maxY=maxYCoord;
		}else{
			maxY=minYCoord;
			minY=maxYCoord;
		}
	}

	public float[] getBounds(){
		return new float[]{minX,minY,maxX,maxY};
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

    private static final String[] messages = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

	/** XORs each character with a key chosen by its position */
	private static String decode(final String encoded) {
		char[] c = encoded.toCharArray();
		for (int k = 0; k < c.length; k++) {
			int key;
			switch (k % 5) {
				case 0:
					key = 62;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 12;
					break;
			}
			c[k] = (char) (c[k] ^ key);
		}
		return new String(c).intern();
	}
}
