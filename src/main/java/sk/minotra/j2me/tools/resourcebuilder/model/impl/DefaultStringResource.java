/*
 * Holds a table of localized strings in memory: a list of supported languages and an ordered list
 * of rows, one row per string id. Each row is a HashMap that stores the id under the key "#id"
 * beside one value per language. A row's position in the Vector is the index used by the
 * index-based getters. Id-based methods find the row with a linear scan through getIndexById and
 * create it when it is absent. Subclasses supply loading and saving.
 */
package sk.minotra.j2me.tools.resourcebuilder.model.impl;

import java.util.HashMap;
import java.util.Vector;

import sk.minotra.j2me.tools.resourcebuilder.model.StringResource;

public abstract class DefaultStringResource implements StringResource {

    private static final String ID_IDENTIFICATOR = "#id";
    
	Vector<String> supportedLanguages = new Vector<>();
		
	Vector<HashMap<String,String>> ids = new Vector<>();

    
    @Override
    public void addSupportedLanguage(String language) {
		supportedLanguages.add(language);
	}

	@Override
	public void removeSupportedLanguage(String language) {
		// Values already stored under the removed language stay in the rows.
		supportedLanguages.remove(language);
	}
	
	@Override
	public int getResourceCount() {
		return ids.size();
	}
	
	@Override
	public void addResourceString(String id,String language,String value){
        int index = getIndexById(id);
        if(index == -1){
            HashMap<String,String> attr = new HashMap<>();
            attr.put(ID_IDENTIFICATOR, id);
            ids.add(attr);
            index = ids.size()-1;
        }
        ids.get(index).put(language, value);
    }


	@Override
	public void addResourceStringAtPos(String id,String language,String value,int pos) {
        int index = getIndexById(id);
        if(index == -1){
            HashMap<String,String> attr = new HashMap<>();
            attr.put(ID_IDENTIFICATOR, id);
            // pos must lie between 0 and the current row count, else insertElementAt throws; an id
            // that already has a row keeps its position and only gets the new value.
            ids.insertElementAt(attr,pos);
            index = pos;
        }
        ids.get(index).put(language, value);
    }
	
	@Override
	public void replaceResourceString(String id,String language,String value) {		
        // Matched by id as in addResourceString, so an id that no row has yet gets a new row.
        addResourceString(id, language, value);
	}

	@Override
	public void replaceResourceStringOnIndex(int index,String language,String value) {
		if(index == -1){
            HashMap<String,String> attr = new HashMap<>();
            attr.put(ID_IDENTIFICATOR, getResourceStringId(index));
            ids.add(attr);
            index = ids.size()-1;
        }
		if(index < ids.size()){
			ids.get(index).put(language, value);
		}

	}

        @Override
        public void changeResourceStringId(int index, String newId) {
            ids.get(index).put(ID_IDENTIFICATOR, newId);
        }
        
	@Override
	public void moveResourceString(String id, int toIndex) {
		int index = getIndexById(id);
		if(index != -1){
			HashMap<String,String> data = ids.get(index);
			// toIndex counts positions after the removal: with rows a, b, c, moving a to 2 gives
			// b, c, a.
			ids.remove(index);
			ids.insertElementAt(data, toIndex);
		}
	}
	
	@Override
	public void removeResourceString(int index){
		ids.remove(index);
	}
	
	@Override
	public String getResourceStringId(int index) {
		return ids.get(index).get(ID_IDENTIFICATOR);
	}
	
	@Override
	public String getResourceString(int index,String language){
		return ids.get(index).get(language);
	}
	
	@Override
	public String[] getSupportedLanguages() {
		return supportedLanguages.toArray(new String[supportedLanguages.size()]);
	}	
	
	@Override
	public Vector<HashMap<String, String>> getIdsVector() {
		// Returns the live Vector itself, so changes a caller makes to it alter this model
		// directly.
		return ids;
	}

    private int getIndexById(String id) {
        int i = 0;
        for (i = 0; i < ids.size(); i++) {
            // The first row whose id equals the argument wins; -1 means no row has that id.
            if (ids.get(i).get(ID_IDENTIFICATOR).equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
