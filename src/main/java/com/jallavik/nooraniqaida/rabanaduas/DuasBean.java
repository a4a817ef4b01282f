/*
 * Holds one dua's Arabic text, reference, translation, transliteration, id and audio path as plain
 * get/set pairs; DuasListAdapter shows its Arabic text.
 */
package com.jallavik.nooraniqaida.rabanaduas;

public class DuasBean {

	private String Arabic;
	private String audiopath;
	private String Id;
	private String Reference;
	private String Translation;
	private String Transliteration;
 

	public String getArabic() {
		return Arabic;
	}

	public void setAudiopath(String audiopath) {
	}

	public String getAudiopath() {
		return this.audiopath;
	}
	public void setArabic(String Arabic) {
		this.Arabic = Arabic;
	}

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}
 
	public String getReference() {
		return Reference;
	}

	public void setReference(String Reference) {
		this.Reference = Reference;
	}

	public String getTranslation() {
		return Translation;
	}

	public void setTranslation(String Translation) {
		this.Translation = Translation;
	}

	public String getTransliteration() {
		return Transliteration;
	}

	public void setTransliteration(String Transliteration) {
		this.Transliteration = Transliteration;
	}

}
