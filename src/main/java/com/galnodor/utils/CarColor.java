/*
 * Fourteen enum constants; their ordinals follow the declaration order shown.
 */
package com.galnodor.utils;

public enum CarColor {
    Dourado, Azul, Preto, Verde, Rosa, Prata, Cinza, Branco, Vermelho, Amarelo, Laranja, Bege, Marrom, Roxo

}
