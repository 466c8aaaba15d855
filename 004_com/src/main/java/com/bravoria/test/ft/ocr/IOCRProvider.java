package com.bravoria.test.ft.ocr;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Interface for invoking the OCR Service
 *
 */
public interface IOCRProvider {

    /**
     * Identifies the Afrikaans language
     */
    public static final String LANG_Afrikaans = "afr";
    
	/**
	 * Identifies the Amharic language
	 */
    public static final String LANG_Amharic = "amh";
    
	/**
	 * Identifies the Arabic language
	 */
    public static final String LANG_Arabic = "ara";
	/**
	 * Identifies the Assamese language
	 */
    public static final String LANG_Assamese = "asm";
	/**
	 * Identifies the LANG_Azerbaijani language
	 */
    public static final String LANG_Azerbaijani = "aze";

	/**
	 * Identifies the LANG_Azerbaijani_Cyrillic language
	 */
    public static final String LANG_Azerbaijani_Cyrillic = "aze_cyrl";

	/**
	 * Identifies the LANG_Belarusian language
	 */
    public static final String LANG_Belarusian = "bel";
	/**
	 * Identifies the LANG_Bengali language
	 */
    public static final String LANG_Bengali = "ben";
	/**
	 * Identifies the LANG_Tibetan language
	 */
    public static final String LANG_Tibetan = "bod";
	/**
	 * Identifies the LANG_Bosnian language
	 */
    public static final String LANG_Bosnian = "bos";
	/**
	 * Identifies the LANG_Bulgarian language
	 */
    public static final String LANG_Bulgarian = "bul";
	/**
	 * Identifies the LANG_CatalanORValencian language
	 */
    public static final String LANG_CatalanORValencian = "cat";
	/**
	 * Identifies the LANG_Cebuano language
	 */
    public static final String LANG_Cebuano = "ceb";
	/**
	 * Identifies the LANG_Czech language
	 */
    public static final String LANG_Czech = "ces";
	/**
	 * Identifies the LANG_Chinese_Simplified language
	 */
    public static final String LANG_Chinese_Simplified = "chi_sim";
	/**
	 * Identifies the LANG_Chinese_Traditional language
	 */
    public static final String LANG_Chinese_Traditional = "chi_tra";
	/**
	 * Identifies the LANG_Cherokee language
	 */
    public static final String LANG_Cherokee = "chr";
	/**
	 * Identifies the LANG_Welsh language
	 */
    public static final String LANG_Welsh = "cym";
	/**
	 * Identifies the LANG_Danish language
	 */
    public static final String LANG_Danish = "dan";
	/**
	 * Identifies the LANG_German language
	 */
    public static final String LANG_German = "deu";
	/**
	 * Identifies the LANG_Dzongkha language
	 */
    public static final String LANG_Dzongkha = "dzo";
	/**
	 * Identifies the LANG_GreekModern1453To language
	 */
    public static final String LANG_GreekModern1453To = "ell";
	/**
	 * Identifies the LANG_English language
	 */
    public static final String LANG_English = "eng";
	/**
	 * Identifies the LANG_EnglishMiddle1100To1500 language
	 */
    public static final String LANG_EnglishMiddle1100To1500 = "eng";
	/**
	 * Identifies the LANG_Esperanto language
	 */
    public static final String LANG_Esperanto = "epo";
	/**
	 * Identifies the LANG_Estonian language
	 */
    public static final String LANG_Estonian = "est";
	/**
	 * Identifies the LANG_Basque language
	 */
    public static final String LANG_Basque = "eus";
	/**
	 * Identifies the LANG_Persian language
	 */
    public static final String LANG_Persian = "fas";
	/**
	 * Identifies the LANG_Finnish language
	 */
    public static final String LANG_Finnish = "fin";
	/**
	 * Identifies the LANG_French language
	 */
    public static final String LANG_French = "fra";
	/**
	 * Identifies the LANG_Frankish language
	 */
    public static final String LANG_Frankish = "frk";
	/**
	 * Identifies the LANG_FrenchMiddleFromCA1400To1600 language
	 */
    public static final String LANG_FrenchMiddleFromCA1400To1600 = "frm";
	/**
	 * Identifies the LANG_Irish language
	 */
    public static final String LANG_Irish = "gle";
	/**
	 * Identifies the LANG_Galician language
	 */
    public static final String LANG_Galician = "glg";
	/**
	 * Identifies the LANG_GreekAncientFrom0To1453 language
	 */
    public static final String LANG_GreekAncientFrom0To1453 = "grc";
	/**
	 * Identifies the LANG_Gujarati language
	 */
    public static final String LANG_Gujarati = "guj";
	/**
	 * Identifies the LANG_HaitianORHaitianCreole language
	 */
    public static final String LANG_HaitianORHaitianCreole = "hat";
	/**
	 * Identifies the LANG_Hebrew language
	 */
    public static final String LANG_Hebrew = "heb";
	/**
	 * Identifies the LANG_Hindi language
	 */
    public static final String LANG_Hindi = "hin";
	/**
	 * Identifies the LANG_Croatian language
	 */
    public static final String LANG_Croatian = "hrv";
	/**
	 * Identifies the LANG_Hungarian language
	 */
    public static final String LANG_Hungarian = "hun";
	/**
	 * Identifies the LANG_Inuktitut language
	 */
    public static final String LANG_Inuktitut = "iku";
	/**
	 * Identifies the LANG_Indonesian language
	 */
    public static final String LANG_Indonesian = "ind";
	/**
	 * Identifies the LANG_Icelandic language
	 */
    public static final String LANG_Icelandic = "isl";
	/**
	 * Identifies the LANG_Italian language
	 */
    public static final String LANG_Italian = "ita";
	/**
	 * Identifies the LANG_Italian_Old language
	 */
    public static final String LANG_Italian_Old = "ita_old";
	/**
	 * Identifies the LANG_Javanese language
	 */
    public static final String LANG_Javanese = "jav";
	/**
	 * Identifies the LANG_Japanese language
	 */
    public static final String LANG_Japanese = "jpn";
	/**
	 * Identifies the LANG_Kannada language
	 */
    public static final String LANG_Kannada = "kan";
	/**
	 * Identifies the LANG_Georgian language
	 */
    public static final String LANG_Georgian = "kat";
	/**
	 * Identifies the LANG_Georgian_Old language
	 */
    public static final String LANG_Georgian_Old = "kat_old";
	/**
	 * Identifies the LANG_Kazakh language
	 */
    public static final String LANG_Kazakh = "kaz";
	/**
	 * Identifies the LANG_CentralKhmer language
	 */
    public static final String LANG_CentralKhmer = "khm";
	/**
	 * Identifies the LANG_KirghizORKyrgyz language
	 */
    public static final String LANG_KirghizORKyrgyz = "kir";
	/**
	 * Identifies the LANG_Korean language
	 */
    public static final String LANG_Korean = "kor";
	/**
	 * Identifies the LANG_Kurdish language
	 */
    public static final String LANG_Kurdish = "kur";
	/**
	 * Identifies the LANG_Lao language
	 */
    public static final String LANG_Lao = "lao";
	/**
	 * Identifies the LANG_Latin language
	 */
    public static final String LANG_Latin = "lat";
	/**
	 * Identifies the LANG_Latvian language
	 */
    public static final String LANG_Latvian = "lav";
	/**
	 * Identifies the LANG_Lithuanian language
	 */
    public static final String LANG_Lithuanian = "lit";
	/**
	 * Identifies the LANG_Malayalam language
	 */
    public static final String LANG_Malayalam = "mal";
	/**
	 * Identifies the LANG_Marathi language
	 */
    public static final String LANG_Marathi = "mar";
	/**
	 * Identifies the LANG_Macedonian language
	 */
    public static final String LANG_Macedonian = "mkd";
	/**
	 * Identifies the LANG_Maltese language
	 */
    public static final String LANG_Maltese = "mlt";
	/**
	 * Identifies the LANG_Malay language
	 */
    public static final String LANG_Malay = "msa";
	/**
	 * Identifies the LANG_Burmese language
	 */
    public static final String LANG_Burmese = "mya";
	/**
	 * Identifies the LANG_Nepali language
	 */
    public static final String LANG_Nepali = "nep";
	/**
	 * Identifies the LANG_DutchORFlemish language
	 */
    public static final String LANG_DutchORFlemish = "nld";
	/**
	 * Identifies the LANG_Norwegian language
	 */
    public static final String LANG_Norwegian = "nor";
	/**
	 * Identifies the LANG_Oriya language
	 */
    public static final String LANG_Oriya = "ori";
	/**
	 * Identifies the LANG_PanjabiORPunjabi language
	 */
    public static final String LANG_PanjabiORPunjabi = "pan";
	/**
	 * Identifies the LANG_Polish language
	 */
    public static final String LANG_Polish = "pol";
	/**
	 * Identifies the LANG_Portuguese language
	 */
    public static final String LANG_Portuguese = "por";
	/**
	 * Identifies the LANG_PushtoORPashto language
	 */
    public static final String LANG_PushtoORPashto = "pus";
	/**
	 * Identifies the LANG_RomanianORMoldavianORMoldovan language
	 */
    public static final String LANG_RomanianORMoldavianORMoldovan = "ron";
	/**
	 * Identifies the LANG_Russian language
	 */
    public static final String LANG_Russian = "rus";
	/**
	 * Identifies the LANG_Sanskrit language
	 */
    public static final String LANG_Sanskrit = "san";
	/**
	 * Identifies the LANG_SinhalaORSinhalese language
	 */
    public static final String LANG_SinhalaORSinhalese = "sin";
	/**
	 * Identifies the LANG_Slovak language
	 */
    public static final String LANG_Slovak = "slk";
	/**
	 * Identifies the LANG_Slovenian language
	 */
    public static final String LANG_Slovenian = "slv";
	/**
	 * Identifies the LANG_SpanishORCastilian language
	 */
    public static final String LANG_SpanishORCastilian = "spa";
	/**
	 * Identifies the LANG_SpanishORCastilian_Old language
	 */
    public static final String LANG_SpanishORCastilian_Old = "spa_old";
	/**
	 * Identifies the LANG_Albanian language
	 */
    public static final String LANG_Albanian = "sqi";
	/**
	 * Identifies the LANG_Serbian language
	 */
    public static final String LANG_Serbian = "srp";
	/**
	 * Identifies the LANG_Serbian_Latin language
	 */
    public static final String LANG_Serbian_Latin = "srp_latn";
	/**
	 * Identifies the LANG_Swahili language
	 */
    public static final String LANG_Swahili = "swa";
	/**
	 * Identifies the LANG_Swedish language
	 */
    public static final String LANG_Swedish = "swe";
	/**
	 * Identifies the LANG_Syriac language
	 */
    public static final String LANG_Syriac = "syr";
	/**
	 * Identifies the LANG_Tamil language
	 */
    public static final String LANG_Tamil = "tam";
	/**
	 * Identifies the LANG_Telugu language
	 */
    public static final String LANG_Telugu = "tel";
	/**
	 * Identifies the LANG_Tajik language
	 */
    public static final String LANG_Tajik = "tgk";
	/**
	 * Identifies the LANG_Tagalog language
	 */
    public static final String LANG_Tagalog = "tgl";
	/**
	 * Identifies the LANG_Thai language
	 */
    public static final String LANG_Thai = "tha";
	/**
	 * Identifies the LANG_Tigrinya language
	 */
    public static final String LANG_Tigrinya = "tir";
	/**
	 * Identifies the LANG_Turkish language
	 */
    public static final String LANG_Turkish = "tur";
	/**
	 * Identifies the LANG_UighurORUyghur language
	 */
    public static final String LANG_UighurORUyghur = "uig";
	/**
	 * Identifies the LANG_Ukrainian language
	 */
    public static final String LANG_Ukrainian = "ukr";
	/**
	 * Identifies the LANG_Urdu language
	 */
    public static final String LANG_Urdu = "urd";
	/**
	 * Identifies the LANG_Uzbek language
	 */
    public static final String LANG_Uzbek = "uzb";
	/**
	 * Identifies the LANG_Uzbek_Cyrillic language
	 */
    public static final String LANG_Uzbek_Cyrillic = "uzb_cyrl";
	/**
	 * Identifies the LANG_Vietnamese language
	 */
    public static final String LANG_Vietnamese = "vie";
	/**
	 * Identifies the LANG_Yiddish language
	 */
    public static final String LANG_Yiddish = "yid";

	/**
	 * Constant identifying the OCR Level as Block
	 */
	public static int LEVEL_BLOCK = 0;

	/**
	 * Constant identifying the OCR Level as Para
	 */
	public static int LEVEL_PARA = 1;

	/**
	 * Constant identifying the OCR Level as TextLine
	 */
	public static int LEVEL_TEXTLINE = 2;

	/**
	 * Constant identifying the OCR Level as Word
	 */
	public static int LEVEL_WORD = 3;

	/**
	 * Constant identifying the OCR Level as Symbol
	 */
	public static int LEVEL_SYMBOL = 4;

	/**
	 * Initialize the OCR provider.
	 * Should be implemented True ONLY on successful completion of ocr
	 * initialization.
	 * @return
	 */
	public boolean init();

    /**
     * Returns Text from the passed in Image using the specified language
     * data.
     * @param im
     * @param lang
     */
	public String getOCRedText(BufferedImage im, String lang);

	/**
	 * Returns list of IOCRLevelItem's identifying for a specified LEVEL.
	 * @param im
	 * @param lang
	 * @param level
	 * @return list of IOCRLevelItem's
	 */
	public List<? extends IOCRLevelItem> getOCRedTextByLevel(BufferedImage im, String lang, int level);
	/**
	 * Helps in cleaning of OCR intermediate objects created.
	 * For e.g: In case of Tesseract, OCR cleanup will destroy the api and will free up memory/resources.
	 */
    public void cleanUp();
    /**
     * Helps in logging the performance details for the OCR getText call.
     */
    public long getPerformanceDetailsForLastCall();
    
    /**
	 * Returns OCR Data languages.
	 * For e.g: In Tesseract, OCR returns either the complete directory path if found or the list of installed language packs.
	 */
	public List<String> getAvailableLanguagesData();

	/**
	 * This routine returns Rectangle[] for a given
	 * word(text) entered by the user
	 * @param image
	 * @param language
	 * @param stringToSearch
	 * @return
	 */
	public Rectangle[] getRectsforWord(BufferedImage image, String language, String stringToSearch);
	/**
	 * This routine returns text at given rectangle	coordinates 
	 * language packs specified
	 * @param image
	 * @param language languages to specified to be used for ocr
	 * @param rectangle
	 * @return
	 */
	public String getTextforRect(BufferedImage image, String language, Rectangle rectangle);
}
