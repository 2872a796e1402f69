/*
 * Stores each value in two insertion-ordered LinkedHashMaps, one for each key type, so the value
 * can be found by either key. put writes both maps and the removals touch both, while values and
 * size come from the first map alone. Nothing else ties a first key to a second key beyond the
 * value they share.
 */
package cl.norratra.librerias.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LinkedDualKeyMap<K1,K2,V> implements DualKeyMap<K1,K2,V>{
	private LinkedHashMap<K1,V> m1;
	private LinkedHashMap<K2,V> m2;

	public LinkedDualKeyMap(){
		m1 = new LinkedHashMap<K1,V>();
		m2 = new LinkedHashMap<K2,V>();
	}

	public LinkedDualKeyMap(int capacity){
		m1 = new LinkedHashMap<K1,V>(capacity);
		m2 = new LinkedHashMap<K2,V>(capacity);
	}

	public LinkedDualKeyMap(int capacity, float factor){
		m1 = new LinkedHashMap<K1,V>(capacity, factor);
		m2 = new LinkedHashMap<K2,V>(capacity, factor);
	}

	public Set<K1> keySet1(){
		return m1.keySet();
	}
	
	public Set<K2> keySet2(){
		return m2.keySet();
	}
	
	public Collection<V> values(){
		return m1.values();
	}
	
	public void put(K1 key1, K2 key2, V value){
		m1.put(key1,value);
		m2.put(key2,value);
	}
	
	/**
	 * Looks in the first map and then the second. A key whose first-map value is null also falls
	 * through to the second map.
	 */
	public V get(Object key){
		V v = m1.get(key);
		if(v == null){
			v = m2.get(key);
		}
		return v;
	}
	
	public boolean containsKey1(K1 key1){
		return m1.containsKey(key1);
	}
	
	public boolean containsKey2(K2 key2){
		return m2.containsKey(key2);
	}
	
	public void remove(K1 k1, K2 k2){
		V v1 = m1.get(k1);
		V v2 = m2.get(k2);
		// Throws only when both keys are present and hold unequal values. If either key is
		// missing, the other key is still removed.
		if(v1 != null && v2 != null && !v1.equals(v2)){
			throw new IllegalArgumentException("Las llave no apuntan al mismo objeto");
		}
		m1.remove(k1);
		m2.remove(k2);
	}
	
	/**
	 * Removes only the first entry with an equal value from each map. A value stored under several
	 * keys therefore loses just one key per map on each call.
	 */
	public void remove(V v){
		if(v == null) return; 
		if(m1.containsValue(v)){
			K1 k1 = null;
			for(Map.Entry<K1,V> e : m1.entrySet()) {
				if(e.getValue().equals(v)){
					k1 = e.getKey();
					break;
				}
			}
			if(k1 != null){
				m1.remove(k1);
			}
		}
		if(m2.containsValue(v)){
			K2 k2 = null;
			for(Map.Entry<K2,V> e : m2.entrySet()) {
				if(e.getValue().equals(v)){
					k2 = e.getKey();
					break;
				}
			}
			if(k2 != null){
				m2.remove(k2);
			}
		}
	}
	
	public void clear(){
		m1.clear();
		m2.clear();
	}
	
	public boolean isEmpty(){
		return m1.isEmpty() && m2.isEmpty();
	}
	
	public int size(){
		return m1.size();
	}
	
}
