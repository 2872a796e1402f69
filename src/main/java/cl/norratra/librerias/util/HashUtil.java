/*
 * Computes a hash from an object's contents rather than its identity. Collections hash element by
 * element, and maps hash their values. Classes whose name starts with "java." use their own
 * hashCode, and any other object is hashed through the bean getters of its declared fields,
 * recursing into collection and map fields.
 */
package cl.norratra.librerias.util;

import cl.norratra.globales.excepciones.ManejadorExcepciones;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.beanutils.PropertyUtils;

public class HashUtil{
	
	public static int fullHashCode(Object o){
		if(o == null) return 0;
		Class claz = o.getClass();
		if(Collection.class.isAssignableFrom(claz)){
			return fullHashCode((Collection) o);
		}
		else if(Map.class.isAssignableFrom(claz)){
			return fullHashCode((Map) o);
		}
		else if(claz.getName().startsWith("java.")){
			// JDK values such as String, numbers and dates have no bean getters: their own hash.
			return o.hashCode();
		}
		// Only fields declared on the runtime class are used, not inherited ones. A field without
		// a matching getter makes getProperty throw NoSuchMethodException and is skipped, leaving
		// the hash unchanged.
		Field fields[] = claz.getDeclaredFields();
		int hashCode = 1;
		for(Field f : fields){
			try{
				Object v = PropertyUtils.getProperty(o, f.getName());
				if(Collection.class.isAssignableFrom(f.getType())){
					hashCode = 29 * hashCode + fullHashCode((Collection) v);
				}
				else if(Map.class.isAssignableFrom(f.getType())){
					hashCode = 29 * hashCode + fullHashCode((Map) v);
				}
				else{
					hashCode = 29 * hashCode + Objects.hashCode(v);
				}
			}
			catch(NoSuchMethodException te){
				continue;
			}
			catch(Exception x){
				ManejadorExcepciones.traza(x);
			}
		}
		return hashCode;
	}
	
	public static int fullHashCode(Map m){
		if(m == null) return 0;
		// Only the values are hashed. Two maps holding equal values in the same iteration order
		// hash alike, whatever their keys.
		return fullHashCode(m.values());
	}
	
	public static int fullHashCode(Collection c){
		if(c == null) return 0;
		int hashCode = 1;
		for(Object e : c){
			hashCode = 31*hashCode + fullHashCode(e);
		}
		return hashCode;
	}
}
