/*
 * Two-level map that groups KeyedEntry objects under an integer id. Inside each group, entries are
 * keyed by their low and high keys, and toList flattens all groups into one list.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NestedEntryMap extends HashMap<Integer, HashMap<Integer, KeyedEntry>> {

	public void addEntry(int id, KeyedEntry entry){
		HashMap<Integer, KeyedEntry> children;
		// Packs both keys into one int. For example, low 5 and high 2 give 5 + 2*10000000 =
		// 20000005.
		int key = entry.getLowKey() + (entry.getHighKey()*10000000);
		if (containsKey(id)){
			children = get(id);
			// When a key is already present, the first entry stored under it is kept and later
			// ones are ignored.
			if (!children.containsKey(key))
				children.put(key, entry);
		}else{
			children = new HashMap<Integer, KeyedEntry>();
			put(id, children);
			children.put(key, entry);
		}
	}
	
	public List<KeyedEntry> toList(){
		List<KeyedEntry> result = new ArrayList<KeyedEntry>();
		
		for (Iterator<HashMap<Integer, KeyedEntry>> childItr = values().iterator(); childItr.hasNext();){
			HashMap<Integer, KeyedEntry> children = childItr.next();
			for(Iterator<KeyedEntry> itr = children.values().iterator(); itr.hasNext();)
				result.add(itr.next());	
		} 
		return result;
	}

}
