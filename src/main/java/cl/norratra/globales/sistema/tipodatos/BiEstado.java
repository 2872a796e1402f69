/*
 * Two-valued S/N enum with static AND, OR, XOR, NOR-style and NAND operators, plus conversions
 * from objects, ints and Booleans and a 1/0 mapping back.
 */
package cl.norratra.globales.sistema.tipodatos;

public enum BiEstado {
	S("Si"),
	N("No");

	String cod;
	
	BiEstado(String codigo) { cod = codigo; }
	
	public static BiEstado valorAND(BiEstado estado1, BiEstado estado2)
	{ return estado1.equals(S) && estado1.equals(estado2) ? S : N; }
	
	public static BiEstado valorOR(BiEstado estado1, BiEstado estado2)
	{ return estado1.equals(S) || estado2.equals(S) ? S : N; }
	
	public static BiEstado valorXOR(BiEstado estado1, BiEstado estado2)
	{ return estado1.equals(S) ^ estado2.equals(S) ? S : N; }
	
	/**
	 * Returns S only when both inputs are N, which makes it the NOR of their truth values.
	 */
	public static BiEstado valorAND_N(BiEstado estado1, BiEstado estado2)
	{ return estado1.equals(N) && estado1.equals(estado2) ? S : N; }
	
	public static BiEstado valorNAND(BiEstado estado1, BiEstado estado2)
	{ return valorAND(estado1, estado2).equals(S) ? N : S; }
	
	/**
	 * Text "true", "1", "s" or "S" gives S; any other text, including "TRUE" or "Si", gives N, and
	 * a null argument throws NullPointerException.
	 */
	public static BiEstado valorDe(Object valor)
	{ return valor.toString().equals("true") || valor.toString().equals("1") || valor.toString().equalsIgnoreCase("s") ? S : N; }
	
	public static BiEstado valorDe(int equivBE)
	{ return equivBE == 1 ? S : N; }
	
	/**
	 * Unboxes the Boolean, so null throws NullPointerException.
	 */
	public static BiEstado valorDe(Boolean equivBE)
	{ return equivBE ? S : N; }
	
	public static int getEquivalencia(BiEstado valor)
	{ return valor.equals(S) ? 1 : 0; }
	
	public boolean toBoolean()
	{ return equals(S); }
	
	public BiEstado negar()
	{ return toBoolean() ? N : S; }
}
