package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

/**
 * Address holder. AdvanceEnsure and Healthvisits_SubmitOrder only declare a field of this type;
 * the address they order with is kept in their own fields, so it has no members.
 */
public class AddressA {
}
