/*
 * Holds the reply to an image upload: a result code, a CDATA text and the list of uploaded image
 * files, each described by an ImageFile. Every ImageFile value other than the EXIF orientation is
 * kept as a string.
 */
package app.print.model;

import java.util.ArrayList;

public class UploadResult
{
	public static class ImageFile
	{
		private String id;
		public String getId(){return id;}
		public void setId( String id ){this.id = id;}
		
		private String size;
		public String getSize(){return size;}
		public void setSize(String size){this.size = size;}
		
		private String name;
		public String getName(){return name;}
		public void setName(String name){this.name = name;}
		
		private String imgPath;
		public String getImgPath(){return imgPath;}
		public void setImgPath(String imgPath){this.imgPath = imgPath;}
		
		private String thumbPath;
		public String getThumbPath(){return thumbPath;}
		public void setThumbPath(String thumbPath){this.thumbPath = thumbPath;}
		
		private String date;
		public String getDate(){return date;}
		public void setDate(String date){this.date = date;}
		
		private String width;
		public String getWidth(){return width;}
		public void setWidth(String width){this.width = width;}
		
		private String height;
		public String getHeight(){return height;}
		public void setHeight(String height){this.height = height;}
		
		/**
		 * Defaults to 0 when no orientation is set.
		 */
		private int exifOrientation = 0;
		public int getExifOrientation(){return exifOrientation;}
		public void setExifOrientation(int orientation){this.exifOrientation = orientation;}
	}
	
	private String resultCode;
	public String getResultCode(){return resultCode;}
	public void setResultCode(String resultCode){this.resultCode = resultCode;}
	
	private String resultCdata;
	public String getResultCdata(){return resultCdata;}
	public void setResultCdata(String resultCdata){this.resultCdata = resultCdata;}
	
	/**
	 * Starts empty; addImageFile appends in call order without checking for null or duplicates.
	 */
	private ArrayList<ImageFile> imageFiles = new ArrayList<ImageFile>();
	
	public void addImageFile(ImageFile img)
	{
		this.imageFiles.add(img);
	}
	/**
	 * Returns the same list as getImageFiles, not a copy, so changes through either getter are
	 * shared.
	 */
	public ArrayList<ImageFile> getImageFIles()
	{
		return imageFiles;
	}
	public ArrayList<ImageFile> getImageFiles()
	{
		return imageFiles;
	}
	
	

}
