/*
 * Turns a money amount into Arabic words for dinars and qirsh through three static variants that
 * differ only in the text around those words. Each scales its double by 100, rounds to whole
 * qirsh, splits that by integer division into a dinar count and a remainder, and looks each part
 * up in a fixed switch table: dinars 0 to 100, qirsh 1 to 99. getWrittenBalance alone accepts a
 * string; it parses it, passes the number to getWord and brackets the result, or returns a fixed
 * message when parsing fails. No state is kept, so calls may come in any order.
 */
package com.telteza.autoparkzarqaa.HelperClasses;

/**
 * Holds only static methods and no fields, so nothing needs constructing and no call depends on an
 * earlier one. The three converters each repeat the same two lookup tables rather than sharing
 * them, so a wording change made in one method has to be copied into the other two for the
 * balance, violation and unpaid texts to read alike.
 */
public class WrittenBalance {

    //Returns the balance as a written number in Arabic
    public static String getWrittenBalance(String balance) {
        // Only the parse on the next line can throw inside this block. getWord does nothing but
        // arithmetic, casts, switches and string concatenation on a double, and none of these
        // raises an exception for any value, NaN and the infinities included, so the catch below
        // is reached only through bad input text.
        try {
            // Double.parseDouble ignores surrounding whitespace, so " 12.5 " works like "12.5": it
            // becomes 1250 qirsh, then twelve dinars and fifty qirsh. The brackets wrap getWord's
            // whole sentence, including its two leading spaces. The text "NaN" also parses, and
            // Math.round maps NaN to 0, so it reads as zero dinars instead of reaching the
            // fallback.
            return "[ " + getWord(Double.parseDouble(balance)) + " ]";
        } catch(Exception e) {
            // The fallback text is returned as is, without the square brackets and without the
            // leading phrase that getWord adds. So this result has a different shape from a
            // converted amount, and a caller can tell the two apart only by their content.
            return "لا يوجد لديك رصيد";
        }
    }

    /**
     * Builds the balance sentence from three parts: a fixed leading phrase, the dinar words and
     * the qirsh words. They are joined with no separator because each qirsh phrase carries its own
     * leading space. The method returns a string for every double and never throws. An amount
     * outside the tables loses the unmatched part instead of failing. For example, 7 gives the
     * phrase plus the seven-dinar entry and no qirsh part. 0.05 gives the zero-dinar entry
     * followed by the five-qirsh entry.
     */
    public static String getWord(double number) {
        // The amount is rounded to whole qirsh first, so 4.995 counts as five dinars. The division
        // truncates toward zero, so the whole-dinar part of 12.75 is 12, and a negative input such
        // as -1.5 gives -1, not -2.
        long totalQirsh = Math.round(number * 100);
        // Math.round is applied before the split because a scaled double can land just below a
        // whole number, for instance 28.999999999999996. A plain cast would drop that to 28 qirsh,
        // while rounding gives 29. For inputs too large for a long, Math.round saturates at
        // Long.MAX_VALUE instead of throwing.
        int dinar = (int) (totalQirsh / 100);
        // The rest of the rounded amount is the qirsh, so 3.75 gives 75 qirsh and 2.996 gives three
        // dinars and no qirsh.
        int qirsh = (int) (totalQirsh % 100);

        // Both words start empty because neither switch has a default branch. Java needs each
        // variable definitely assigned before it is used in the return, and an unmatched count
        // must add nothing to the sentence. Removing these initial values would stop the method
        // from compiling.
        String dinarword = "";
        // The qirsh remainder follows Java's rule that % keeps the sign of the dividend. So 1.5
        // gives 150 qirsh and a remainder of 50, while -1.5 gives -150 and a remainder of -50.
        // Only 1 to 99 have entries, so this string also stays empty for any whole amount.
        String qirshword = "";

        // The dinar lookup covers 0 through 100 inclusive. A count outside that range, such as 150
        // from 150.25 or -2 from -2.0, matches no case and leaves dinarword empty. The result is
        // then the leading phrase followed directly by the qirsh phrase, or by nothing at all when
        // the amount is whole.
        switch (dinar) {
            // Reached for any amount below one dinar after rounding, such as 0.4, which is 40
            // qirsh. A small negative amount such as -0.4 also lands here, since -40 / 100
            // truncates to 0; its remainder of -40 then adds no qirsh words, so only the
            // zero-dinar entry is shown.
            case 0:
                dinarword = "صفر دينار";
                break;
            // One dinar is written as the noun followed by the word for one, unlike the counts
            // from three upward, where the number comes first.
            case 1:
                dinarword = "دينار واحد";
                break;
            // Two dinars is a single dual noun with no separate number word. An amount such as 2.5
            // gives this entry followed by the fifty-qirsh phrase.
            case 2:
                dinarword = "ديناران";
                break;
            // Counts three to ten pair the number with the plural noun, as in this entry for
            // three. From eleven onward the entries switch to the singular noun.
            case 3:
                dinarword = "ثلاثة دنانير";
                break;
            case 4:
                dinarword = "اربعة دنانير";
                break;
            case 5:
                dinarword = "خمسة دنانير";
                break;
            case 6:
                dinarword = "ستة دنانير";
                break;
            case 7:
                dinarword = "سبعة دنانير";
                break;
            case 8:
                dinarword = "ثمانية دنانير";
                break;
            case 9:
                dinarword = "تسعة دنانير";
                break;
            // Ten is the last count written with the plural noun. 10.1 rounds to 1010 qirsh,
            // splitting into this entry and the ten-qirsh phrase.
            case 10:
                dinarword = "عشرة دنانير";
                break;
            // Eleven and twelve have their own compound forms. Thirteen to nineteen put the unit
            // before the word for ten, and all of them use the singular noun.
            case 11:
                dinarword = "احدى عشر دينار";
                break;
            case 12:
                dinarword = "اثنى عشر دينار";
                break;
            case 13:
                dinarword = "ثلاثة عشر دينار";
                break;
            case 14:
                dinarword = "أربعة عشر دينار";
                break;
            case 15:
                dinarword = "خمسة عشر دينار";
                break;
            case 16:
                dinarword = "ستة عشر دينار";
                break;
            case 17:
                dinarword = "سبعة عشر دينار ";
                break;
            case 18:
                dinarword = "ثمانية عشر دينار";
                break;
            case 19:
                dinarword = "تسعة عشر دينار";
                break;
            // Round tens from twenty to ninety are single words followed by the noun, with no
            // conjunction, because there is no unit to join.
            case 20:
                dinarword = "عشرون دينار";
                break;
            // From twenty-one onward the unit comes first and is joined to the tens word by the
            // conjunction prefix. The same pattern repeats for every decade up to 99.
            case 21:
                dinarword = " واحد وعشرون دينار";
                break;
            case 22:
                dinarword = "اثنان وعشرون دينار";
                break;
            case 23:
                dinarword = "ثلاثة وعشرون دينار";
                break;
            case 24:
                dinarword = "اربعة وعشرون دينار";
                break;
            case 25:
                dinarword = "خمسة وعشرون دينار";
                break;
            case 26:
                dinarword = "ستة وعشرون دينار";
                break;
            case 27:
                dinarword = "سبعة وعشرون دينار";
                break;
            case 28:
                dinarword = "ثمانية وعشرون دينار";
                break;
            case 29:
                dinarword = "تسعة وعشرون دينار";
                break;
            case 30:
                dinarword = "ثلاثون دينار";
                break;
            case 31:
                dinarword = " واحد وثلاثون دينار";
                break;
            case 32:
                dinarword = "اثنان وثلاثون دينار";
                break;
            case 33:
                dinarword = "ثلاثة وثلاثون دينار";
                break;
            case 34:
                dinarword = "اربعة وثلاثون دينار";
                break;
            case 35:
                dinarword = "خمسة وثلاثون دينار";
                break;
            case 36:
                dinarword = "ستة وثلاثون دينار";
                break;
            case 37:
                dinarword = "سبعة وثلاثون دينار";
                break;
            case 38:
                dinarword = "ثمانية وثلاثون دينار";
                break;
            case 39:
                dinarword = "تسعة وثلاثون دينار";
                break;
            case 40:
                dinarword = "اربعون دينار";
                break;
            case 41:
                dinarword = " واحد واربعون دينار";
                break;
            case 42:
                dinarword = "اثنان واربعون دينار";
                break;
            case 43:
                dinarword = "ثلاثة واربعون دينار";
                break;
            case 44:
                dinarword = "اربعة واربعون دينار";
                break;
            case 45:
                dinarword = "خمسة واربعون دينار";
                break;
            case 46:
                dinarword = "ستة واربعون دينار";
                break;
            case 47:
                dinarword = "سبعة واربعون دينار";
                break;
            case 48:
                dinarword = "ثمانية واربعون دينار";
                break;
            case 49:
                dinarword = "تسعة واربعون دينار";
                break;
            case 50:
                dinarword = "خمسون دينار";
                break;
            case 51:
                dinarword = " واحد وخمسون دينار";
                break;
            case 52:
                dinarword = "اثنان وخمسون  دينار";
                break;
            case 53:
                dinarword = "ثلاثة وخمسون دينار";
                break;
            case 54:
                dinarword = "أربعة وخمسون دينار";
                break;
            case 55:
                dinarword = "خمسة وخمسون دينار";
                break;
            case 56:
                dinarword = "ستة وخمسون دينار";
                break;
            case 57:
                dinarword = "سبعة وخمسون دينار";
                break;
            case 58:
                dinarword = "ثمانية وخمسون دينار";
                break;
            case 59:
                dinarword = "تسعة وخمسون دينار";
                break;
            case 60:
                dinarword = "ستون دينار";
                break;
            case 61:
                dinarword = " واحد وستون دينار";
                break;
            case 62:
                dinarword = "اثنان وستون دينار";
                break;
            case 63:
                dinarword = "ثلاثة وستون دينار";
                break;
            case 64:
                dinarword = "أربعة وستون دينار";
                break;
            case 65:
                dinarword = "خمسة وستون دينار";
                break;
            case 66:
                dinarword = "ستة وستون دينار";
                break;
            case 67:
                dinarword = "سبعة وستون دينار";
                break;
            case 68:
                dinarword = "ثمانية وستون دينار";
                break;
            case 69:
                dinarword = "تسعة وستون دينار";
                break;
            case 70:
                dinarword = "سبعون دينار";
                break;
            case 71:
                dinarword = " واحد وسبعون دينار";
                break;
            case 72:
                dinarword = "اثنان وسبعون  دينار";
                break;
            case 73:
                dinarword = "ثلاثة وسبعون دينار";
                break;
            case 74:
                dinarword = "أربعة وسبعون دينار";
                break;
            case 75:
                dinarword = "خمسة وسبعون دينار";
                break;
            case 76:
                dinarword = "ستة وسبعون دينار";
                break;
            case 77:
                dinarword = "سبعة وسبعون دينار";
                break;
            case 78:
                dinarword = "ثمانية وسبعون دينار";
                break;
            case 79:
                dinarword = "تسعة وسبعون دينار";
                break;
            case 80:
                dinarword = "ثمانون دينار";
                break;
            case 81:
                dinarword = " واحد وثمانون دينار";
                break;
            case 82:
                dinarword = "اثنان وثمانون  دينار";
                break;
            case 83:
                dinarword = "ثلاثة وثمانون دينار";
                break;
            case 84:
                dinarword = "أربعة وثمانون دينار";
                break;
            case 85:
                dinarword = "خمسة وثمانون دينار";
                break;
            case 86:
                dinarword = "ستة وثمانون دينار";
                break;
            case 87:
                dinarword = "سبعة وثمانون دينار";
                break;
            case 88:
                dinarword = "ثمانية وثمانون دينار";
                break;
            case 89:
                dinarword = "تسعة وثمانون دينار";
                break;
            case 90:
                dinarword = "تسعون دينار";
                break;
            case 91:
                dinarword = " واحد وتسعون دينار";
                break;
            case 92:
                dinarword = "اثنان وتسعون  دينار";
                break;
            case 93:
                dinarword = "ثلاثة وتسعون دينار";
                break;
            case 94:
                dinarword = "أربعة وتسعون دينار";
                break;
            case 95:
                dinarword = "خمسة وتسعون دينار";
                break;
            case 96:
                dinarword = "ستة وتسعون دينار";
                break;
            case 97:
                dinarword = "سبعة وتسعون دينار";
                break;
            case 98:
                dinarword = "ثمانية وتسعون دينار";
                break;
            case 99:
                dinarword = "تسعة وتسعون دينار";
                break;
            // One hundred is the largest dinar count with wording. 100.99 still converts fully, as
            // one hundred dinars and ninety-nine qirsh, while any count of 101 or more drops the
            // dinar words.
            case 100:
                dinarword = "مئة دينار";
                break;
        }

        // There is no case for 0, so a whole amount adds no qirsh phrase at all. A negative
        // fraction also leaves qirshword empty.
        switch (qirsh) {
            // Every qirsh phrase begins with a space and the conjunction prefix and ends with a
            // full stop, so it can be appended straight after the dinar words. This is why a
            // result with qirsh ends in a period and a whole amount does not.
            case 1:
                qirshword = " وقرش واحد.";
                break;
            // Two qirsh uses the dual noun alone, which mirrors the two-dinar entry.
            case 2:
                qirshword = " وقرشان.";
                break;
            // Three to ten qirsh take the plural noun, following the same pattern as the dinar
            // table.
            case 3:
                qirshword = " وثلاثة قروش.";
                break;
            case 4:
                qirshword = " واربعة قروش.";
                break;
            case 5:
                qirshword = " وخمسة قروش.";
                break;
            case 6:
                qirshword = " وستة قروش.";
                break;
            case 7:
                qirshword = " وسبعة قروش.";
                break;
            case 8:
                qirshword = " وثمانية قروش.";
                break;
            case 9:
                qirshword = " وتسعة قروش.";
                break;
            case 10:
                qirshword = " وعشرة قروش.";
                break;
            // From eleven qirsh the singular noun follows the number, again matching the dinar
            // wording.
            case 11:
                qirshword = " واحدى عشر قرش.";
                break;
            case 12:
                qirshword = " واثنى عشر قرش.";
                break;
            case 13:
                qirshword = " وثلاثة عشر قرش.";
                break;
            case 14:
                qirshword = " واربعة عشر قرش.";
                break;
            case 15:
                qirshword = " وخمسة عشر قرش.";
                break;
            case 16:
                qirshword = " وستة عشر قرش.";
                break;
            case 17:
                qirshword = " وسبعة عشر قرش.";
                break;
            case 18:
                qirshword = " وثمانية عشر قرش.";
                break;
            case 19:
                qirshword = " وتسعة عشر قرش.";
                break;
            // Round tens need no unit word. 20.2 rounds to 2020 qirsh, which gives twenty dinars
            // and a remainder of 20, selecting this entry.
            case 20:
                qirshword = " وعشرون قرش.";
                break;
            // Twenty-one to ninety-nine qirsh join the unit to the tens word with a second
            // conjunction, so these phrases contain two conjunction prefixes: one that links them
            // to the dinar words and one inside the number.
            case 21:
                qirshword = " وواحد وعشرون قرش.";
                break;
            case 22:
                qirshword = " واثنان وعشرون قرش.";
                break;
            case 23:
                qirshword = " وثلاثة وعشرون قرش.";
                break;
            case 24:
                qirshword = " واربعة وعشرون قرش.";
                break;
            case 25:
                qirshword = " وخمسة وعشرون قرش.";
                break;
            case 26:
                qirshword = " وستة وعشرون قرش.";
                break;
            case 27:
                qirshword = " وسبعة وعشرون قرش.";
                break;
            case 28:
                qirshword = " وثمانية وعشرون قرش.";
                break;
            case 29:
                qirshword = " وتسعة وعشرون قرش.";
                break;
            case 30:
                qirshword = " وثلاثون قرش.";
                break;
            case 31:
                qirshword = " وواحد وثلاثون قرش.";
                break;
            case 32:
                qirshword = " واثنان وثلاثون قرش.";
                break;
            case 33:
                qirshword = " وثلاثة وثلاثون قرش.";
                break;
            case 34:
                qirshword = " واربعة وثلاثون قرش.";
                break;
            case 35:
                qirshword = " وخمسة وثلاثون قرش.";
                break;
            case 36:
                qirshword = " وستة وثلاثون قرش.";
                break;
            case 37:
                qirshword = " وسبعة وثلاثون قرش.";
                break;
            case 38:
                qirshword = " وثمانية وثلاثون قرش.";
                break;
            case 39:
                qirshword = " وتسعة وثلاثون قرش.";
                break;
            case 40:
                qirshword = " وأربعون قرش.";
                break;
            case 41:
                qirshword = " وواحد وأربعون قرش.";
                break;
            case 42:
                qirshword = " واثنان وأربعون قرش.";
                break;
            case 43:
                qirshword = " وثلاثة وأربعون قرش.";
                break;
            case 44:
                qirshword = " وأربعة وأربعون قرش.";
                break;
            case 45:
                qirshword = " وخمسة وأربعون قرش.";
                break;
            case 46:
                qirshword = " وستة وأربعون قرش.";
                break;
            case 47:
                qirshword = " وسبعة وأربعون قرش.";
                break;
            case 48:
                qirshword = " وثمانية وأربعون قرش.";
                break;
            case 49:
                qirshword = " وتسعة وأربعون قرش.";
                break;
            case 50:
                qirshword = " وخمسون قرش.";
                break;
            case 51:
                qirshword = " وواحد وخمسون قرش.";
                break;
            case 52:
                qirshword = " واثنان وخمسون قرش.";
                break;
            case 53:
                qirshword = " وثلاثة وخمسون قرش.";
                break;
            case 54:
                qirshword = " وأربعة وخمسون قرش.";
                break;
            case 55:
                qirshword = " وخمسة وخمسون قرش.";
                break;
            case 56:
                qirshword = " وستة وخمسون قرش.";
                break;
            case 57:
                qirshword = " وسبعة وخمسون قرش.";
                break;
            case 58:
                qirshword = " وثمانية وخمسون قرش.";
                break;
            case 59:
                qirshword = " وتسعة وخمسون قرش.";
                break;
            case 60:
                qirshword = " وستون قرش.";
                break;
            case 61:
                qirshword = " وواحد وستون قرش.";
                break;
            case 62:
                qirshword = " واثنان وستون قرش.";
                break;
            case 63:
                qirshword = " وثلاثة وستون قرش.";
                break;
            case 64:
                qirshword = " وأربعة وستون قرش.";
                break;
            case 65:
                qirshword = " وخمسة وستون قرش.";
                break;
            case 66:
                qirshword = " وستة وستون قرش.";
                break;
            case 67:
                qirshword = " وسبعة وستون قرش.";
                break;
            case 68:
                qirshword = " وثمانية وستون قرش.";
                break;
            case 69:
                qirshword = " وتسعة وستون قرش.";
                break;
            case 70:
                qirshword = " وسبعون قرش.";
                break;
            case 71:
                qirshword = " وواحد وسبعون قرش.";
                break;
            case 72:
                qirshword = " واثنان وسبعون قرش.";
                break;
            case 73:
                qirshword = " وثلاثة وسبعون قرش.";
                break;
            case 74:
                qirshword = " واربعة وسبعون قرش.";
                break;
            case 75:
                qirshword = " وخمسة وسبعون قرش.";
                break;
            case 76:
                qirshword = " وستة وسبعون قرش.";
                break;
            case 77:
                qirshword = " وسبعة وسبعون قرش.";
                break;
            case 78:
                qirshword = " وثمانية وسبعون قرش.";
                break;
            case 79:
                qirshword = " وتسعة وسبعون قرش.";
                break;
            case 80:
                qirshword = " وثمانون قرش.";
                break;
            case 81:
                qirshword = " وواحد وثمانون قرش.";
                break;
            case 82:
                qirshword = " واثنان وثمانون قرش.";
                break;
            case 83:
                qirshword = " وثلاثة وثمانون قرش.";
                break;
            case 84:
                qirshword = " وأربعة وثمانون قرش.";
                break;
            case 85:
                qirshword = " وخمسة وثمانون قرش.";
                break;
            case 86:
                qirshword = " وستة وثمانون قرش.";
                break;
            case 87:
                qirshword = " وسبعة وثمانون قرش.";
                break;
            case 88:
                qirshword = " وثمانية وثمانون قرش.";
                break;
            case 89:
                qirshword = " وتسعة وثمانون قرش.";
                break;
            case 90:
                qirshword = " وتسعون قرش.";
                break;
            case 91:
                qirshword = " وواحد وتسعون قرش.";
                break;
            case 92:
                qirshword = " واثنان وتسعون قرش.";
                break;
            case 93:
                qirshword = " وثلاثة وتسعون قرش.";
                break;
            case 94:
                qirshword = " وأربعة وتسعون قرش.";
                break;
            case 95:
                qirshword = " وخمسة وتسعون قرش.";
                break;
            case 96:
                qirshword = " وستة وتسعون قرش.";
                break;
            case 97:
                qirshword = " وسبعة وتسعون قرش.";
                break;
            case 98:
                qirshword = " وثمانية وتسعون قرش.";
                break;
            // Ninety-nine is the highest remainder that % 100 can give for a non-negative total,
            // so the table covers every positive input. 5.999 rounds to 600 qirsh and carries into
            // six dinars with no qirsh instead of reaching this case.
            case 99:
                qirshword = " وتسعة وتسعون قرش.";
                break;
        }
        // The leading phrase opens with two spaces and ends with one, and dinarword follows it
        // directly. For 12.75 the result is the phrase, then the twelve-dinar entry, then the
        // seventy-five-qirsh entry with its final period. For 3 the result ends at the three-dinar
        // entry.
        return "  رصيدك الحالي " + dinarword + qirshword;

    }

    //Returns the violation ticket amount as Arabic words
    public static String getViolationBalance(double number) {
        // The amount is rounded to whole qirsh, then truncated toward zero, so 20.5 gives 20 dinars.
        long totalQirsh = Math.round(number * 100);
        // Converts a ticket amount using the same rounding, splitting and tables as getWord but
        // adds no leading phrase, so the caller gets only the spoken amount. It takes a double
        // directly and never throws. An amount outside the tables can come back partly or wholly
        // empty: 250 gives an empty string, and 250.5 gives only the fifty-qirsh phrase with its
        // leading space.
        int dinar = (int) (totalQirsh / 100);
        // The rest is the qirsh, so 20.5 gives 50 qirsh, and 7.999 gives eight dinars and no qirsh.
        int qirsh = (int) (totalQirsh % 100);

        // The empty defaults stand in for lookups that miss. Because this method adds no prefix,
        // an amount where both parts miss, such as -3, returns an empty string.
        String dinarword = "";
        // Stays empty for whole amounts and for negative ones. -3.25 rounds to -325 qirsh, so the
        // remainder is -25 and matches nothing, and the dinar count of -3 leaves dinarword empty
        // as well.
        String qirshword = "";

        // This table has the same 0 to 100 range as the ones in getWord and getUnPayed. It must
        // match them word for word for a violation amount to read the same as a balance of the
        // same size.
        switch (dinar) {
            // With no prefix, a fine under one dinar such as 0.75 starts directly with the
            // zero-dinar entry, followed by the seventy-five-qirsh phrase.
            case 0:
                dinarword = "صفر دينار";
                break;
            // Like two, one does not follow the number-then-noun order used elsewhere: the noun
            // comes first, then the word for one.
            case 1:
                dinarword = "دينار واحد";
                break;
            case 2:
                dinarword = "ديناران";
                break;
            // The plural noun applies only from three to ten, so a fine of 3.5 reads as three
            // dinars in the plural, then fifty qirsh.
            case 3:
                dinarword = "ثلاثة دنانير";
                break;
            case 4:
                dinarword = "اربعة دنانير";
                break;
            case 5:
                dinarword = "خمسة دنانير";
                break;
            case 6:
                dinarword = "ستة دنانير";
                break;
            case 7:
                dinarword = "سبعة دنانير";
                break;
            case 8:
                dinarword = "ثمانية دنانير";
                break;
            case 9:
                dinarword = "تسعة دنانير";
                break;
            case 10:
                dinarword = "عشرة دنانير";
                break;
            // The singular noun returns at eleven and stays through one hundred.
            case 11:
                dinarword = "احدى عشر دينار";
                break;
            case 12:
                dinarword = "اثنى عشر دينار";
                break;
            case 13:
                dinarword = "ثلاثة عشر دينار";
                break;
            case 14:
                dinarword = "أربعة عشر دينار";
                break;
            case 15:
                dinarword = "خمسة عشر دينار";
                break;
            case 16:
                dinarword = "ستة عشر دينار";
                break;
            case 17:
                dinarword = "سبعة عشر دينار ";
                break;
            case 18:
                dinarword = "ثمانية عشر دينار";
                break;
            case 19:
                dinarword = "تسعة عشر دينار";
                break;
            // A round twenty has no conjunction. The entries for twenty-one to twenty-nine that
            // follow add one between the unit and the tens.
            case 20:
                dinarword = "عشرون دينار";
                break;
            case 21:
                dinarword = " واحد وعشرون دينار";
                break;
            case 22:
                dinarword = "اثنان وعشرون دينار";
                break;
            case 23:
                dinarword = "ثلاثة وعشرون دينار";
                break;
            case 24:
                dinarword = "اربعة وعشرون دينار";
                break;
            case 25:
                dinarword = "خمسة وعشرون دينار";
                break;
            case 26:
                dinarword = "ستة وعشرون دينار";
                break;
            case 27:
                dinarword = "سبعة وعشرون دينار";
                break;
            case 28:
                dinarword = "ثمانية وعشرون دينار";
                break;
            case 29:
                dinarword = "تسعة وعشرون دينار";
                break;
            case 30:
                dinarword = "ثلاثون دينار";
                break;
            case 31:
                dinarword = " واحد وثلاثون دينار";
                break;
            case 32:
                dinarword = "اثنان وثلاثون دينار";
                break;
            case 33:
                dinarword = "ثلاثة وثلاثون دينار";
                break;
            case 34:
                dinarword = "اربعة وثلاثون دينار";
                break;
            case 35:
                dinarword = "خمسة وثلاثون دينار";
                break;
            case 36:
                dinarword = "ستة وثلاثون دينار";
                break;
            case 37:
                dinarword = "سبعة وثلاثون دينار";
                break;
            case 38:
                dinarword = "ثمانية وثلاثون دينار";
                break;
            case 39:
                dinarword = "تسعة وثلاثون دينار";
                break;
            case 40:
                dinarword = "اربعون دينار";
                break;
            case 41:
                dinarword = " واحد واربعون دينار";
                break;
            case 42:
                dinarword = "اثنان واربعون دينار";
                break;
            case 43:
                dinarword = "ثلاثة واربعون دينار";
                break;
            case 44:
                dinarword = "اربعة واربعون دينار";
                break;
            case 45:
                dinarword = "خمسة واربعون دينار";
                break;
            case 46:
                dinarword = "ستة واربعون دينار";
                break;
            case 47:
                dinarword = "سبعة واربعون دينار";
                break;
            case 48:
                dinarword = "ثمانية واربعون دينار";
                break;
            case 49:
                dinarword = "تسعة واربعون دينار";
                break;
            case 50:
                dinarword = "خمسون دينار";
                break;
            case 51:
                dinarword = " واحد وخمسون دينار";
                break;
            case 52:
                dinarword = "اثنان وخمسون  دينار";
                break;
            case 53:
                dinarword = "ثلاثة وخمسون دينار";
                break;
            case 54:
                dinarword = "أربعة وخمسون دينار";
                break;
            case 55:
                dinarword = "خمسة وخمسون دينار";
                break;
            case 56:
                dinarword = "ستة وخمسون دينار";
                break;
            case 57:
                dinarword = "سبعة وخمسون دينار";
                break;
            case 58:
                dinarword = "ثمانية وخمسون دينار";
                break;
            case 59:
                dinarword = "تسعة وخمسون دينار";
                break;
            case 60:
                dinarword = "ستون دينار";
                break;
            case 61:
                dinarword = " واحد وستون دينار";
                break;
            case 62:
                dinarword = "اثنان وستون دينار";
                break;
            case 63:
                dinarword = "ثلاثة وستون دينار";
                break;
            case 64:
                dinarword = "أربعة وستون دينار";
                break;
            case 65:
                dinarword = "خمسة وستون دينار";
                break;
            case 66:
                dinarword = "ستة وستون دينار";
                break;
            case 67:
                dinarword = "سبعة وستون دينار";
                break;
            case 68:
                dinarword = "ثمانية وستون دينار";
                break;
            case 69:
                dinarword = "تسعة وستون دينار";
                break;
            case 70:
                dinarword = "سبعون دينار";
                break;
            case 71:
                dinarword = " واحد وسبعون دينار";
                break;
            case 72:
                dinarword = "اثنان وسبعون  دينار";
                break;
            case 73:
                dinarword = "ثلاثة وسبعون دينار";
                break;
            case 74:
                dinarword = "أربعة وسبعون دينار";
                break;
            case 75:
                dinarword = "خمسة وسبعون دينار";
                break;
            case 76:
                dinarword = "ستة وسبعون دينار";
                break;
            case 77:
                dinarword = "سبعة وسبعون دينار";
                break;
            case 78:
                dinarword = "ثمانية وسبعون دينار";
                break;
            case 79:
                dinarword = "تسعة وسبعون دينار";
                break;
            case 80:
                dinarword = "ثمانون دينار";
                break;
            case 81:
                dinarword = " واحد وثمانون دينار";
                break;
            case 82:
                dinarword = "اثنان وثمانون  دينار";
                break;
            case 83:
                dinarword = "ثلاثة وثمانون دينار";
                break;
            case 84:
                dinarword = "أربعة وثمانون دينار";
                break;
            case 85:
                dinarword = "خمسة وثمانون دينار";
                break;
            case 86:
                dinarword = "ستة وثمانون دينار";
                break;
            case 87:
                dinarword = "سبعة وثمانون دينار";
                break;
            case 88:
                dinarword = "ثمانية وثمانون دينار";
                break;
            case 89:
                dinarword = "تسعة وثمانون دينار";
                break;
            case 90:
                dinarword = "تسعون دينار";
                break;
            case 91:
                dinarword = " واحد وتسعون دينار";
                break;
            case 92:
                dinarword = "اثنان وتسعون  دينار";
                break;
            case 93:
                dinarword = "ثلاثة وتسعون دينار";
                break;
            case 94:
                dinarword = "أربعة وتسعون دينار";
                break;
            case 95:
                dinarword = "خمسة وتسعون دينار";
                break;
            case 96:
                dinarword = "ستة وتسعون دينار";
                break;
            case 97:
                dinarword = "سبعة وتسعون دينار";
                break;
            case 98:
                dinarword = "ثمانية وتسعون دينار";
                break;
            case 99:
                dinarword = "تسعة وتسعون دينار";
                break;
            // This is the highest covered fine. 100.5 converts as one hundred dinars and fifty
            // qirsh, while 120 yields an empty string because neither part matches.
            case 100:
                dinarword = "مئة دينار";
                break;
        }

        // Same qirsh table as getWord, with no case 0. A whole fine such as 20.0 therefore returns
        // only the dinar words, without a closing period.
        switch (qirsh) {
            // The phrase for one qirsh carries its own leading space and conjunction, so the
            // return joins the two words without adding a separator.
            case 1:
                qirshword = " وقرش واحد.";
                break;
            case 2:
                qirshword = " وقرشان.";
                break;
            // Plural noun for three to ten qirsh. 8.03 scales to a value next to 803 and rounds to
            // exactly 803, giving eight dinars and three qirsh.
            case 3:
                qirshword = " وثلاثة قروش.";
                break;
            case 4:
                qirshword = " واربعة قروش.";
                break;
            case 5:
                qirshword = " وخمسة قروش.";
                break;
            case 6:
                qirshword = " وستة قروش.";
                break;
            case 7:
                qirshword = " وسبعة قروش.";
                break;
            case 8:
                qirshword = " وثمانية قروش.";
                break;
            case 9:
                qirshword = " وتسعة قروش.";
                break;
            case 10:
                qirshword = " وعشرة قروش.";
                break;
            // The singular noun comes back from eleven qirsh upward.
            case 11:
                qirshword = " واحدى عشر قرش.";
                break;
            case 12:
                qirshword = " واثنى عشر قرش.";
                break;
            case 13:
                qirshword = " وثلاثة عشر قرش.";
                break;
            case 14:
                qirshword = " واربعة عشر قرش.";
                break;
            case 15:
                qirshword = " وخمسة عشر قرش.";
                break;
            case 16:
                qirshword = " وستة عشر قرش.";
                break;
            case 17:
                qirshword = " وسبعة عشر قرش.";
                break;
            case 18:
                qirshword = " وثمانية عشر قرش.";
                break;
            case 19:
                qirshword = " وتسعة عشر قرش.";
                break;
            // Round tens of qirsh appear without a unit. 9.2 rounds to 920 qirsh, leaving a
            // remainder of 20 for this entry.
            case 20:
                qirshword = " وعشرون قرش.";
                break;
            case 21:
                qirshword = " وواحد وعشرون قرش.";
                break;
            case 22:
                qirshword = " واثنان وعشرون قرش.";
                break;
            case 23:
                qirshword = " وثلاثة وعشرون قرش.";
                break;
            case 24:
                qirshword = " واربعة وعشرون قرش.";
                break;
            case 25:
                qirshword = " وخمسة وعشرون قرش.";
                break;
            case 26:
                qirshword = " وستة وعشرون قرش.";
                break;
            case 27:
                qirshword = " وسبعة وعشرون قرش.";
                break;
            case 28:
                qirshword = " وثمانية وعشرون قرش.";
                break;
            case 29:
                qirshword = " وتسعة وعشرون قرش.";
                break;
            case 30:
                qirshword = " وثلاثون قرش.";
                break;
            case 31:
                qirshword = " وواحد وثلاثون قرش.";
                break;
            case 32:
                qirshword = " واثنان وثلاثون قرش.";
                break;
            case 33:
                qirshword = " وثلاثة وثلاثون قرش.";
                break;
            case 34:
                qirshword = " واربعة وثلاثون قرش.";
                break;
            case 35:
                qirshword = " وخمسة وثلاثون قرش.";
                break;
            case 36:
                qirshword = " وستة وثلاثون قرش.";
                break;
            case 37:
                qirshword = " وسبعة وثلاثون قرش.";
                break;
            case 38:
                qirshword = " وثمانية وثلاثون قرش.";
                break;
            case 39:
                qirshword = " وتسعة وثلاثون قرش.";
                break;
            case 40:
                qirshword = " وأربعون قرش.";
                break;
            case 41:
                qirshword = " وواحد وأربعون قرش.";
                break;
            case 42:
                qirshword = " واثنان وأربعون قرش.";
                break;
            case 43:
                qirshword = " وثلاثة وأربعون قرش.";
                break;
            case 44:
                qirshword = " وأربعة وأربعون قرش.";
                break;
            case 45:
                qirshword = " وخمسة وأربعون قرش.";
                break;
            case 46:
                qirshword = " وستة وأربعون قرش.";
                break;
            case 47:
                qirshword = " وسبعة وأربعون قرش.";
                break;
            case 48:
                qirshword = " وثمانية وأربعون قرش.";
                break;
            case 49:
                qirshword = " وتسعة وأربعون قرش.";
                break;
            case 50:
                qirshword = " وخمسون قرش.";
                break;
            case 51:
                qirshword = " وواحد وخمسون قرش.";
                break;
            case 52:
                qirshword = " واثنان وخمسون قرش.";
                break;
            case 53:
                qirshword = " وثلاثة وخمسون قرش.";
                break;
            case 54:
                qirshword = " وأربعة وخمسون قرش.";
                break;
            case 55:
                qirshword = " وخمسة وخمسون قرش.";
                break;
            case 56:
                qirshword = " وستة وخمسون قرش.";
                break;
            case 57:
                qirshword = " وسبعة وخمسون قرش.";
                break;
            case 58:
                qirshword = " وثمانية وخمسون قرش.";
                break;
            case 59:
                qirshword = " وتسعة وخمسون قرش.";
                break;
            case 60:
                qirshword = " وستون قرش.";
                break;
            case 61:
                qirshword = " وواحد وستون قرش.";
                break;
            case 62:
                qirshword = " واثنان وستون قرش.";
                break;
            case 63:
                qirshword = " وثلاثة وستون قرش.";
                break;
            case 64:
                qirshword = " وأربعة وستون قرش.";
                break;
            case 65:
                qirshword = " وخمسة وستون قرش.";
                break;
            case 66:
                qirshword = " وستة وستون قرش.";
                break;
            case 67:
                qirshword = " وسبعة وستون قرش.";
                break;
            case 68:
                qirshword = " وثمانية وستون قرش.";
                break;
            case 69:
                qirshword = " وتسعة وستون قرش.";
                break;
            case 70:
                qirshword = " وسبعون قرش.";
                break;
            case 71:
                qirshword = " وواحد وسبعون قرش.";
                break;
            case 72:
                qirshword = " واثنان وسبعون قرش.";
                break;
            case 73:
                qirshword = " وثلاثة وسبعون قرش.";
                break;
            case 74:
                qirshword = " واربعة وسبعون قرش.";
                break;
            case 75:
                qirshword = " وخمسة وسبعون قرش.";
                break;
            case 76:
                qirshword = " وستة وسبعون قرش.";
                break;
            case 77:
                qirshword = " وسبعة وسبعون قرش.";
                break;
            case 78:
                qirshword = " وثمانية وسبعون قرش.";
                break;
            case 79:
                qirshword = " وتسعة وسبعون قرش.";
                break;
            case 80:
                qirshword = " وثمانون قرش.";
                break;
            case 81:
                qirshword = " وواحد وثمانون قرش.";
                break;
            case 82:
                qirshword = " واثنان وثمانون قرش.";
                break;
            case 83:
                qirshword = " وثلاثة وثمانون قرش.";
                break;
            case 84:
                qirshword = " وأربعة وثمانون قرش.";
                break;
            case 85:
                qirshword = " وخمسة وثمانون قرش.";
                break;
            case 86:
                qirshword = " وستة وثمانون قرش.";
                break;
            case 87:
                qirshword = " وسبعة وثمانون قرش.";
                break;
            case 88:
                qirshword = " وثمانية وثمانون قرش.";
                break;
            case 89:
                qirshword = " وتسعة وثمانون قرش.";
                break;
            case 90:
                qirshword = " وتسعون قرش.";
                break;
            case 91:
                qirshword = " وواحد وتسعون قرش.";
                break;
            case 92:
                qirshword = " واثنان وتسعون قرش.";
                break;
            case 93:
                qirshword = " وثلاثة وتسعون قرش.";
                break;
            case 94:
                qirshword = " وأربعة وتسعون قرش.";
                break;
            case 95:
                qirshword = " وخمسة وتسعون قرش.";
                break;
            case 96:
                qirshword = " وستة وتسعون قرش.";
                break;
            case 97:
                qirshword = " وسبعة وتسعون قرش.";
                break;
            case 98:
                qirshword = " وثمانية وتسعون قرش.";
                break;
            // This is the largest possible remainder for a positive total. A fine of 0.99 gives
            // the zero-dinar entry and this phrase.
            case 99:
                qirshword = " وتسعة وتسعون قرش.";
                break;

        }
        // Plain concatenation: dinarword first, then the qirsh phrase, whose leading space
        // separates the two. For 20.5 that is the twenty-dinar entry followed by the fifty-qirsh
        // entry.
        return dinarword + qirshword;

    }

    //Returns the Unpaid amount in numbers as Arabic words.
    public static String getUnPayed(double number) {
        // The amount is rounded to whole qirsh, then truncated toward zero, so 99.4 gives 99 dinars.
        long totalQirsh = Math.round(number * 100);
        // Converts an unpaid amount with the same rounding and tables as getWord, using a
        // different fixed lead-in. The division truncates toward zero, so -0.75 gives 0 dinars and
        // a remainder of -75, and the result is the lead-in, the zero-dinar entry and no qirsh
        // words.
        int dinar = (int) (totalQirsh / 100);
        // The rest is the qirsh, so 99.4 gives 40 qirsh.
        int qirsh = (int) (totalQirsh % 100);

        // Starts empty because the switch below has no default. Any count above 100 leaves it
        // empty, so 130.1 yields the lead-in followed directly by the ten-qirsh phrase.
        String dinarword = "";
        // Stays empty when the rounded amount is a whole number of dinars or when the remainder is
        // negative.
        String qirshword = "";

        // Dinar table for unpaid amounts, range 0 to 100 inclusive. 45.6 rounds to 4560 qirsh, so
        // it selects 45 here and 60 in the qirsh table.
        switch (dinar) {
            // Unpaid amounts below one dinar, such as 0.25, read as zero dinars and twenty-five
            // qirsh.
            case 0:
                dinarword = "صفر دينار";
                break;
            // The noun-then-number order is used only for one.
            case 1:
                dinarword = "دينار واحد";
                break;
            // Dual form for two. 2.02 gives this entry followed by the dual two-qirsh phrase.
            case 2:
                dinarword = "ديناران";
                break;
            // Plural noun for three through ten, the same as in the other two tables.
            case 3:
                dinarword = "ثلاثة دنانير";
                break;
            case 4:
                dinarword = "اربعة دنانير";
                break;
            case 5:
                dinarword = "خمسة دنانير";
                break;
            case 6:
                dinarword = "ستة دنانير";
                break;
            case 7:
                dinarword = "سبعة دنانير";
                break;
            case 8:
                dinarword = "ثمانية دنانير";
                break;
            case 9:
                dinarword = "تسعة دنانير";
                break;
            case 10:
                dinarword = "عشرة دنانير";
                break;
            // Eleven begins the singular-noun range, which continues to the end of the table.
            case 11:
                dinarword = "احدى عشر دينار";
                break;
            case 12:
                dinarword = "اثنى عشر دينار";
                break;
            case 13:
                dinarword = "ثلاثة عشر دينار";
                break;
            case 14:
                dinarword = "أربعة عشر دينار";
                break;
            case 15:
                dinarword = "خمسة عشر دينار";
                break;
            case 16:
                dinarword = "ستة عشر دينار";
                break;
            case 17:
                dinarword = "سبعة عشر دينار ";
                break;
            case 18:
                dinarword = "ثمانية عشر دينار";
                break;
            case 19:
                dinarword = "تسعة عشر دينار";
                break;
            // Round tens stand alone. 20.0 becomes 2000 qirsh with a remainder of 0, so this entry
            // is the whole amount and no period follows it.
            case 20:
                dinarword = "عشرون دينار";
                break;
            // Compounds with the unit first, joined to the tens by the conjunction, run from 21 to
            // 99.
            case 21:
                dinarword = " واحد وعشرون دينار";
                break;
            case 22:
                dinarword = "اثنان وعشرون دينار";
                break;
            case 23:
                dinarword = "ثلاثة وعشرون دينار";
                break;
            case 24:
                dinarword = "اربعة وعشرون دينار";
                break;
            case 25:
                dinarword = "خمسة وعشرون دينار";
                break;
            case 26:
                dinarword = "ستة وعشرون دينار";
                break;
            case 27:
                dinarword = "سبعة وعشرون دينار";
                break;
            case 28:
                dinarword = "ثمانية وعشرون دينار";
                break;
            case 29:
                dinarword = "تسعة وعشرون دينار";
                break;
            case 30:
                dinarword = "ثلاثون دينار";
                break;
            case 31:
                dinarword = " واحد وثلاثون دينار";
                break;
            case 32:
                dinarword = "اثنان وثلاثون دينار";
                break;
            case 33:
                dinarword = "ثلاثة وثلاثون دينار";
                break;
            case 34:
                dinarword = "اربعة وثلاثون دينار";
                break;
            case 35:
                dinarword = "خمسة وثلاثون دينار";
                break;
            case 36:
                dinarword = "ستة وثلاثون دينار";
                break;
            case 37:
                dinarword = "سبعة وثلاثون دينار";
                break;
            case 38:
                dinarword = "ثمانية وثلاثون دينار";
                break;
            case 39:
                dinarword = "تسعة وثلاثون دينار";
                break;
            case 40:
                dinarword = "اربعون دينار";
                break;
            case 41:
                dinarword = " واحد واربعون دينار";
                break;
            case 42:
                dinarword = "اثنان واربعون دينار";
                break;
            case 43:
                dinarword = "ثلاثة واربعون دينار";
                break;
            case 44:
                dinarword = "اربعة واربعون دينار";
                break;
            case 45:
                dinarword = "خمسة واربعون دينار";
                break;
            case 46:
                dinarword = "ستة واربعون دينار";
                break;
            case 47:
                dinarword = "سبعة واربعون دينار";
                break;
            case 48:
                dinarword = "ثمانية واربعون دينار";
                break;
            case 49:
                dinarword = "تسعة واربعون دينار";
                break;
            case 50:
                dinarword = "خمسون دينار";
                break;
            case 51:
                dinarword = " واحد وخمسون دينار";
                break;
            case 52:
                dinarword = "اثنان وخمسون  دينار";
                break;
            case 53:
                dinarword = "ثلاثة وخمسون دينار";
                break;
            case 54:
                dinarword = "أربعة وخمسون دينار";
                break;
            case 55:
                dinarword = "خمسة وخمسون دينار";
                break;
            case 56:
                dinarword = "ستة وخمسون دينار";
                break;
            case 57:
                dinarword = "سبعة وخمسون دينار";
                break;
            case 58:
                dinarword = "ثمانية وخمسون دينار";
                break;
            case 59:
                dinarword = "تسعة وخمسون دينار";
                break;
            case 60:
                dinarword = "ستون دينار";
                break;
            case 61:
                dinarword = " واحد وستون دينار";
                break;
            case 62:
                dinarword = "اثنان وستون دينار";
                break;
            case 63:
                dinarword = "ثلاثة وستون دينار";
                break;
            case 64:
                dinarword = "أربعة وستون دينار";
                break;
            case 65:
                dinarword = "خمسة وستون دينار";
                break;
            case 66:
                dinarword = "ستة وستون دينار";
                break;
            case 67:
                dinarword = "سبعة وستون دينار";
                break;
            case 68:
                dinarword = "ثمانية وستون دينار";
                break;
            case 69:
                dinarword = "تسعة وستون دينار";
                break;
            case 70:
                dinarword = "سبعون دينار";
                break;
            case 71:
                dinarword = " واحد وسبعون دينار";
                break;
            case 72:
                dinarword = "اثنان وسبعون  دينار";
                break;
            case 73:
                dinarword = "ثلاثة وسبعون دينار";
                break;
            case 74:
                dinarword = "أربعة وسبعون دينار";
                break;
            case 75:
                dinarword = "خمسة وسبعون دينار";
                break;
            case 76:
                dinarword = "ستة وسبعون دينار";
                break;
            case 77:
                dinarword = "سبعة وسبعون دينار";
                break;
            case 78:
                dinarword = "ثمانية وسبعون دينار";
                break;
            case 79:
                dinarword = "تسعة وسبعون دينار";
                break;
            case 80:
                dinarword = "ثمانون دينار";
                break;
            case 81:
                dinarword = " واحد وثمانون دينار";
                break;
            case 82:
                dinarword = "اثنان وثمانون  دينار";
                break;
            case 83:
                dinarword = "ثلاثة وثمانون دينار";
                break;
            case 84:
                dinarword = "أربعة وثمانون دينار";
                break;
            case 85:
                dinarword = "خمسة وثمانون دينار";
                break;
            case 86:
                dinarword = "ستة وثمانون دينار";
                break;
            case 87:
                dinarword = "سبعة وثمانون دينار";
                break;
            case 88:
                dinarword = "ثمانية وثمانون دينار";
                break;
            case 89:
                dinarword = "تسعة وثمانون دينار";
                break;
            case 90:
                dinarword = "تسعون دينار";
                break;
            case 91:
                dinarword = " واحد وتسعون دينار";
                break;
            case 92:
                dinarword = "اثنان وتسعون  دينار";
                break;
            case 93:
                dinarword = "ثلاثة وتسعون دينار";
                break;
            case 94:
                dinarword = "أربعة وتسعون دينار";
                break;
            case 95:
                dinarword = "خمسة وتسعون دينار";
                break;
            case 96:
                dinarword = "ستة وتسعون دينار";
                break;
            case 97:
                dinarword = "سبعة وتسعون دينار";
                break;
            case 98:
                dinarword = "ثمانية وتسعون دينار";
                break;
            case 99:
                dinarword = "تسعة وتسعون دينار";
                break;
            // Upper end of the table: exactly 100 or 100.5 still convert, while 101 or more leaves
            // only the lead-in and any qirsh phrase.
            case 100:
                dinarword = "مئة دينار";
                break;
        }

        // Qirsh table without a zero case, so the closing period appears only when some qirsh
        // remain after rounding.
        switch (qirsh) {
            // 5.01 rounds to 501 qirsh, giving five dinars and a remainder of 1, which selects
            // this phrase.
            case 1:
                qirshword = " وقرش واحد.";
                break;
            // Dual noun for two qirsh, parallel to the two-dinar entry.
            case 2:
                qirshword = " وقرشان.";
                break;
            // Three to ten qirsh use the plural noun.
            case 3:
                qirshword = " وثلاثة قروش.";
                break;
            case 4:
                qirshword = " واربعة قروش.";
                break;
            case 5:
                qirshword = " وخمسة قروش.";
                break;
            case 6:
                qirshword = " وستة قروش.";
                break;
            case 7:
                qirshword = " وسبعة قروش.";
                break;
            case 8:
                qirshword = " وثمانية قروش.";
                break;
            case 9:
                qirshword = " وتسعة قروش.";
                break;
            case 10:
                qirshword = " وعشرة قروش.";
                break;
            // From eleven qirsh the singular noun follows the number.
            case 11:
                qirshword = " واحدى عشر قرش.";
                break;
            case 12:
                qirshword = " واثنى عشر قرش.";
                break;
            case 13:
                qirshword = " وثلاثة عشر قرش.";
                break;
            case 14:
                qirshword = " واربعة عشر قرش.";
                break;
            case 15:
                qirshword = " وخمسة عشر قرش.";
                break;
            case 16:
                qirshword = " وستة عشر قرش.";
                break;
            case 17:
                qirshword = " وسبعة عشر قرش.";
                break;
            case 18:
                qirshword = " وثمانية عشر قرش.";
                break;
            case 19:
                qirshword = " وتسعة عشر قرش.";
                break;
            // Round-tens entry. 4.2 rounds to 420 qirsh, leaving a remainder of 20.
            case 20:
                qirshword = " وعشرون قرش.";
                break;
            // From twenty-one, the unit is joined to the tens word by a second conjunction inside
            // the phrase.
            case 21:
                qirshword = " وواحد وعشرون قرش.";
                break;
            case 22:
                qirshword = " واثنان وعشرون قرش.";
                break;
            case 23:
                qirshword = " وثلاثة وعشرون قرش.";
                break;
            case 24:
                qirshword = " واربعة وعشرون قرش.";
                break;
            case 25:
                qirshword = " وخمسة وعشرون قرش.";
                break;
            case 26:
                qirshword = " وستة وعشرون قرش.";
                break;
            case 27:
                qirshword = " وسبعة وعشرون قرش.";
                break;
            case 28:
                qirshword = " وثمانية وعشرون قرش.";
                break;
            case 29:
                qirshword = " وتسعة وعشرون قرش.";
                break;
            case 30:
                qirshword = " وثلاثون قرش.";
                break;
            case 31:
                qirshword = " وواحد وثلاثون قرش.";
                break;
            case 32:
                qirshword = " واثنان وثلاثون قرش.";
                break;
            case 33:
                qirshword = " وثلاثة وثلاثون قرش.";
                break;
            case 34:
                qirshword = " واربعة وثلاثون قرش.";
                break;
            case 35:
                qirshword = " وخمسة وثلاثون قرش.";
                break;
            case 36:
                qirshword = " وستة وثلاثون قرش.";
                break;
            case 37:
                qirshword = " وسبعة وثلاثون قرش.";
                break;
            case 38:
                qirshword = " وثمانية وثلاثون قرش.";
                break;
            case 39:
                qirshword = " وتسعة وثلاثون قرش.";
                break;
            case 40:
                qirshword = " وأربعون قرش.";
                break;
            case 41:
                qirshword = " وواحد وأربعون قرش.";
                break;
            case 42:
                qirshword = " واثنان وأربعون قرش.";
                break;
            case 43:
                qirshword = " وثلاثة وأربعون قرش.";
                break;
            case 44:
                qirshword = " وأربعة وأربعون قرش.";
                break;
            case 45:
                qirshword = " وخمسة وأربعون قرش.";
                break;
            case 46:
                qirshword = " وستة وأربعون قرش.";
                break;
            case 47:
                qirshword = " وسبعة وأربعون قرش.";
                break;
            case 48:
                qirshword = " وثمانية وأربعون قرش.";
                break;
            case 49:
                qirshword = " وتسعة وأربعون قرش.";
                break;
            case 50:
                qirshword = " وخمسون قرش.";
                break;
            case 51:
                qirshword = " وواحد وخمسون قرش.";
                break;
            case 52:
                qirshword = " واثنان وخمسون قرش.";
                break;
            case 53:
                qirshword = " وثلاثة وخمسون قرش.";
                break;
            case 54:
                qirshword = " وأربعة وخمسون قرش.";
                break;
            case 55:
                qirshword = " وخمسة وخمسون قرش.";
                break;
            case 56:
                qirshword = " وستة وخمسون قرش.";
                break;
            case 57:
                qirshword = " وسبعة وخمسون قرش.";
                break;
            case 58:
                qirshword = " وثمانية وخمسون قرش.";
                break;
            case 59:
                qirshword = " وتسعة وخمسون قرش.";
                break;
            case 60:
                qirshword = " وستون قرش.";
                break;
            case 61:
                qirshword = " وواحد وستون قرش.";
                break;
            case 62:
                qirshword = " واثنان وستون قرش.";
                break;
            case 63:
                qirshword = " وثلاثة وستون قرش.";
                break;
            case 64:
                qirshword = " وأربعة وستون قرش.";
                break;
            case 65:
                qirshword = " وخمسة وستون قرش.";
                break;
            case 66:
                qirshword = " وستة وستون قرش.";
                break;
            case 67:
                qirshword = " وسبعة وستون قرش.";
                break;
            case 68:
                qirshword = " وثمانية وستون قرش.";
                break;
            case 69:
                qirshword = " وتسعة وستون قرش.";
                break;
            case 70:
                qirshword = " وسبعون قرش.";
                break;
            case 71:
                qirshword = " وواحد وسبعون قرش.";
                break;
            case 72:
                qirshword = " واثنان وسبعون قرش.";
                break;
            case 73:
                qirshword = " وثلاثة وسبعون قرش.";
                break;
            case 74:
                qirshword = " واربعة وسبعون قرش.";
                break;
            case 75:
                qirshword = " وخمسة وسبعون قرش.";
                break;
            case 76:
                qirshword = " وستة وسبعون قرش.";
                break;
            case 77:
                qirshword = " وسبعة وسبعون قرش.";
                break;
            case 78:
                qirshword = " وثمانية وسبعون قرش.";
                break;
            case 79:
                qirshword = " وتسعة وسبعون قرش.";
                break;
            case 80:
                qirshword = " وثمانون قرش.";
                break;
            case 81:
                qirshword = " وواحد وثمانون قرش.";
                break;
            case 82:
                qirshword = " واثنان وثمانون قرش.";
                break;
            case 83:
                qirshword = " وثلاثة وثمانون قرش.";
                break;
            case 84:
                qirshword = " وأربعة وثمانون قرش.";
                break;
            case 85:
                qirshword = " وخمسة وثمانون قرش.";
                break;
            case 86:
                qirshword = " وستة وثمانون قرش.";
                break;
            case 87:
                qirshword = " وسبعة وثمانون قرش.";
                break;
            case 88:
                qirshword = " وثمانية وثمانون قرش.";
                break;
            case 89:
                qirshword = " وتسعة وثمانون قرش.";
                break;
            case 90:
                qirshword = " وتسعون قرش.";
                break;
            case 91:
                qirshword = " وواحد وتسعون قرش.";
                break;
            case 92:
                qirshword = " واثنان وتسعون قرش.";
                break;
            case 93:
                qirshword = " وثلاثة وتسعون قرش.";
                break;
            case 94:
                qirshword = " وأربعة وتسعون قرش.";
                break;
            case 95:
                qirshword = " وخمسة وتسعون قرش.";
                break;
            case 96:
                qirshword = " وستة وتسعون قرش.";
                break;
            case 97:
                qirshword = " وسبعة وتسعون قرش.";
                break;
            case 98:
                qirshword = " وثمانية وتسعون قرش.";
                break;
            // Top of the qirsh range. Any rounding that reaches a full 100 qirsh has already moved
            // into the dinar count before this switch runs.
            case 99:
                qirshword = " وتسعة وتسعون قرش.";
                break;

        }
        // Lead-in, then dinar words, then the qirsh phrase, with no added separator. The lead-in
        // begins with a space and ends with a colon and a space, so 45.6 reads as the lead-in,
        // forty-five dinars, then sixty qirsh with a final period.
        return " إصطفاف غير مدفوع بقيمة : " + dinarword + qirshword;
    }

}
