/*
 * Declares a map in which each value can be reached through either of two keys. It has a key set
 * for each key type, removal by key pair or by value, and one shared size.
 */
package cl.norratra.librerias.util;

import java.util.Collection;
import java.util.Set;

public interface DualKeyMap<Key1, Key2, Value>{
	
	public Set<Key1> keySet1();
	
	public Set<Key2> keySet2();
	
	public Collection<Value> values();
	
	public void put(Key1 key1, Key2 key2, Value value);
	
	public Value get(Object key);
	
	public boolean containsKey1(Key1 key1);
	
	boolean containsKey2(Key2 key2);
	
	public void remove(Key1 key1, Key2 key2);
	
	public void remove(Value value);
	
	public void clear();
	
	public boolean isEmpty();
	
	public int size();
}
