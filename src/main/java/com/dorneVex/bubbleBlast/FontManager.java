/*
 * Queues FreeType-generated bitmap fonts on the game's shared AssetManager and then looks them up
 * by font family and size. loadFonts must run first: it fills allFonts, registers the FreeType
 * loaders and queues each family's sizes plus one styled 60-size Khand font. getFont works only
 * after the AssetManager has finished loading, and it reads fonts back under the same key format
 * used when queuing.
 */
package com.dorneVex.bubbleBlast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;

import java.util.ArrayList;
import java.util.List;

public class FontManager {

	public static final String ROOT_FOLDER = "fonts/";
	public static final String EXTENSION = ".ttf";
	
	/**
	 * Indexes into allFonts; the type passed to getFont must be one of these.
	 */
	public static final int TYPE_KHAND_BOLD = 0;
	public static final int TYPE_SUNFRANCISCO_BOLD = 1;
	public static final int TYPE_SUNFRANCISCO_MEDIUM = 2;
	
	
	/**
	 * Stays null until loadFonts runs, so calling getFont before then fails.
	 */
	private Font [] allFonts;
	
	private BubbleBlastGame game;
	
	public FontManager(BubbleBlastGame game) {
		this.game = game;
	}

	public void loadFonts(){
		
		// Screen density multiplies each logical size into a pixel size for generation.
		float density = Gdx.graphics.getDensity();
		
		Gdx.app.log("loadFonts ", "" + density);
		// Three slots, one for each TYPE_ index.
		allFonts = new Font[3];
		
		//Fill Khand Bold font details
		allFonts[TYPE_KHAND_BOLD] = new Font("Khand-Bold").addSize(18, 22, 28, 32, 42, 46, 48);
		//Fill Sanfrancisco Bold font details
		allFonts[TYPE_SUNFRANCISCO_BOLD] = new Font("SanFranciscoText-Bold").addSize(16, 22);
		//Fill Sanfrancisco Medium font details
		allFonts[TYPE_SUNFRANCISCO_MEDIUM] = new Font("SanFranciscoText-Medium").addSize(12, 14, 16, 18, 22);
		
		//Queue all the fonts of all sizes for loading asynchronously
		FileHandleResolver resolver = new InternalFileHandleResolver();
		// Loaders must be set before load() is queued so the AssetManager knows how to build these
		// types.
		game.assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
		// Registered for the ".ttf" suffix, so every key ending in EXTENSION is built by
		// FreetypeFontLoader from fontFileName, whatever the key itself says.
		game.assetManager.setLoader(BitmapFont.class, EXTENSION, new FreetypeFontLoader(resolver));

		for(int i = 0; i < allFonts.length; i++){
			for(int j = 0; j < allFonts[i].fontSizes.size(); j++){
				FreetypeFontLoader.FreeTypeFontLoaderParameter fontLoaderParameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
				fontLoaderParameter.fontFileName = ROOT_FOLDER + allFonts[i].fontName + EXTENSION;
				// With density 2, size 22 is generated at 44 px, while the key below keeps the
				// logical size, for example "Khand-Bold_22.ttf".
				fontLoaderParameter.fontParameters.size = (int)(allFonts[i].fontSizes.get(j) * density);
				game.assetManager.load(allFonts[i].fontName + "_" + allFonts[i].fontSizes.get(j) + EXTENSION, BitmapFont.class, fontLoaderParameter);
				
			}
		}

		// Large bordered and shadowed Khand Bold font
		FreetypeFontLoader.FreeTypeFontLoaderParameter fontLoaderParameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		fontLoaderParameter.fontFileName = ROOT_FOLDER + allFonts[TYPE_KHAND_BOLD].fontName + EXTENSION;
		// Size 60 is queued only for the Khand family, so only TYPE_KHAND_BOLD can request it.
		fontLoaderParameter.fontParameters.size = (int)(60f *  density);
		fontLoaderParameter.fontParameters.color = Constants.colorTextRed;
		fontLoaderParameter.fontParameters.borderColor = Constants.colorTextYellow;
		fontLoaderParameter.fontParameters.kerning = true;
		fontLoaderParameter.fontParameters.spaceX = 1;
		fontLoaderParameter.fontParameters.borderWidth = 2;
		fontLoaderParameter.fontParameters.shadowColor =  Constants.colorPopupBlackBg;
		fontLoaderParameter.fontParameters.shadowOffsetX = 6; 
		fontLoaderParameter.fontParameters.shadowOffsetY = 6; 
		game.assetManager.load(allFonts[TYPE_KHAND_BOLD].fontName + "_" + 60 + EXTENSION, BitmapFont.class, fontLoaderParameter);
		
			
	}
	
	public BitmapFont getFont(int type, int size){
		return getFont(type, size, Color.WHITE);
	}
	
	public BitmapFont getFont(int type, int size, Color color){
		// AssetManager.get throws if the key was never queued or has not finished loading, for
		// example an unlisted size such as 20.
		BitmapFont font = game.assetManager.get(allFonts[type].fontName + "_" + size + EXTENSION, BitmapFont.class);
		// The AssetManager hands every caller the same BitmapFont, so this colour persists for any
		// other holder until the next getFont call.
		font.setColor(color);
		return font;
	}
	
	/**
	 * Holds one family's file name and the logical sizes to queue for it, kept in insertion order.
	 */
	public class Font{
		
		public Font(String name) {
			fontName = name;
			fontSizes = new ArrayList<Integer>();
		}
		
		public Font addSize(int size){
			fontSizes.add(size);
			return this;
		}
		
		/**
		 * Varargs form used for chaining several sizes; a call with one int resolves to
		 * addSize(int) instead.
		 */
		public Font addSize(int... sizes){
			for(int i : sizes){
				fontSizes.add(i);
			}
			return this;
		}
		
		public String fontName;
		//fontSizes could contain more than one element
		public List<Integer> fontSizes;
		

	}

	public void dispose() {

	}

}
